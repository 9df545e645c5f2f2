// Stand-in for the Storm engine: what a form sends when it is submitted.
package ice.pilots.html4;

public class PortalSubmitForm
{
    private String location;
    private String method;
    private String target;
    private byte[] postData;

    PortalSubmitForm (String location, String method, String target, byte[] postData)
    {
        this.location = location;
        this.method = method;
        this.target = target;
        this.postData = postData;
    }

    public String getLocation () { return location; }
    public String getMethod () { return method; }
    public String getTarget () { return target; }
    public byte[] getPostData () { return postData; }
    public String getHeader () { return "Content-Type: application/x-www-form-urlencoded\r\n"; }
}
