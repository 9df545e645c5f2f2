// Stand-in for the Storm engine: the window manager that the engine asks for containers and boxes.
package ice.storm;

import java.awt.Container;

public interface StormCallback
{
    void init (StormBase base);
    Container createTopLevelContainer (Viewport viewport);
    void disposeTopLevelContainer (Viewport viewport);
    void message (Viewport viewport, String message);
    boolean confirm (Viewport viewport, String message);
    String prompt (Viewport viewport, String message, String input);
}
