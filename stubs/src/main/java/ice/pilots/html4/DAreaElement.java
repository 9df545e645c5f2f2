// Stand-in for the Storm engine: the AREA element of its HTML DOM.
package ice.pilots.html4;

import org.apache.html.dom.HTMLAreaElementImpl;
import org.apache.html.dom.HTMLDocumentImpl;

public class DAreaElement extends HTMLAreaElementImpl implements DNode
{
    public DAreaElement (HTMLDocumentImpl owner, String name)
    {
        super(owner, name);
    }
}
