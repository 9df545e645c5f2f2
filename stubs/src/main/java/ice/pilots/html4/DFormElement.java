// Stand-in for the Storm engine: the FORM element of its HTML DOM.
package ice.pilots.html4;

import java.net.URLEncoder;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.html.dom.HTMLFormElementImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DFormElement extends HTMLFormElementImpl implements DNode
{
    public DFormElement (HTMLDocumentImpl owner, String name)
    {
        super(owner, name);
    }

    /**
     * The form's current fields: named INPUT (checkbox and radio only when checked), TEXTAREA
     * and SELECT, encoded as application/x-www-form-urlencoded.
     */
    public PortalSubmitForm getPortalSubmitForm () throws Exception
    {
        StringBuffer data = new StringBuffer();
        NodeList fields = getElementsByTagName("*");
        for (int i = 0; i < fields.getLength(); i++)
        {
            Element field = (Element)fields.item(i);
            String tag = field.getTagName().toUpperCase();
            String type = field.getAttribute("type").toLowerCase();
            String name = field.getAttribute("name");
            String value = field.getAttribute("value");
            if (name.length() == 0) continue;
            if (tag.equals("TEXTAREA"))
                value = field.getTextContent();
            else if (tag.equals("SELECT"))
                value = selected(field.getElementsByTagName("OPTION"));
            else if (!tag.equals("INPUT")
                     || ((type.equals("checkbox") || type.equals("radio")) && !field.hasAttribute("checked")))
                continue;
            if (data.length() > 0) data.append('&');
            data.append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(URLEncoder.encode(value, "UTF-8"));
        }

        String method = hasAttribute("method") ? getAttribute("method") : null;
        DDocument document = (DDocument)getOwnerDocument();
        String action = getAttribute("action");
        String location = action.length() == 0 ? document.url : document.resolvePortalURL(action);
        if (method == null || !method.equalsIgnoreCase("POST")) location += "?" + data;
        return new PortalSubmitForm(location, method, getAttribute("target"),
                                    data.toString().getBytes("US-ASCII"));
    }

    /**
     * The value of the selected option, else of the first one.
     */
    private static String selected (NodeList options)
    {
        for (int i = options.getLength() - 1; i >= 0; i--)
        {
            Element option = (Element)options.item(i);
            if (i == 0 || option.hasAttribute("selected"))
                return option.hasAttribute("value") ? option.getAttribute("value") : option.getTextContent().trim();
        }
        return "";
    }
}
