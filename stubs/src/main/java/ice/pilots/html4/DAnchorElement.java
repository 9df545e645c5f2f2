// Stand-in for the Storm engine: the A element of its HTML DOM.
package ice.pilots.html4;

import org.apache.html.dom.HTMLAnchorElementImpl;
import org.apache.html.dom.HTMLDocumentImpl;

public class DAnchorElement extends HTMLAnchorElementImpl implements DNode
{
    public DAnchorElement (HTMLDocumentImpl owner, String name)
    {
        super(owner, name);
    }
}
