// Stand-in for the runtime class anywheresoftware.b4a.keywords.StringBuilderWrapper (not served by any registry).
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;

public class StringBuilderWrapper extends AbsObjectWrapper<StringBuilder> {
}
