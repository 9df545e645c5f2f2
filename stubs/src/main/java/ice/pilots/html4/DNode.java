// Stand-in for the Storm engine: the engine's DOM nodes.
package ice.pilots.html4;

import org.w3c.dom.Node;

public interface DNode extends Node
{
}
