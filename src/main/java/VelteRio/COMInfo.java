package VelteRio;

/**
 * Holds one port entry from VelteRioPortInfos; a field left empty in that entry stays null.
 */
public class COMInfo {
    private String device = null;
    private String baudrate = null;
    public COMInfo() {
    }
    public COMInfo(String device,String baudrate){
       this.device = device;
       this.baudrate = baudrate;
    }
    public void setDevice(String device){
        this.device = device;
    }
    public String getDevice(){
        return device;
    }
    public void setBaudrate(String baudrate){
        this.baudrate = baudrate;
    }
    public String getBaudrate(){
        return baudrate;
    }
    public static void main(String[] args) {
        COMInfo comInfo = new COMInfo();
    }
}
