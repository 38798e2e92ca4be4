package hlt.hltledcontroller.util;

//klasa służyć wskazaniu servisowi czy ma zrestartować UDP połączenia
public class UdpRestartInterface {

    private boolean isRestartUdpRequest = false;

    public boolean isRestartUdpRequest() {
        return isRestartUdpRequest;
    }

    public void setRestartUdpRequest(boolean restartUdpRequest) {
        isRestartUdpRequest = restartUdpRequest;
    }
}
