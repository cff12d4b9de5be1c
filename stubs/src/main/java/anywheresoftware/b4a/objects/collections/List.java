// Stand-in for the runtime class anywheresoftware.b4a.objects.collections.List (not served by any
// registry): a wrapper of a java.util.List; the UI wrappers hand out their live item lists in it.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;

public class List extends AbsObjectWrapper<java.util.List<Object>> {

	public void Initialize() {
		setObject(new ArrayList<Object>());
	}

	public void Initialize2(List array) {
		setObject(array.getObject());
	}

	public int getSize() {
		return getObject().size();
	}

	public Object Get(int index) {
		return getObject().get(index);
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	public void AddAll(List list) {
		getObject().addAll(list.getObject());
	}

	public void AddAllAt(int index, List list) {
		getObject().addAll(index, list.getObject());
	}

	public void Clear() {
		getObject().clear();
	}

	public void RemoveAt(int index) {
		getObject().remove(index);
	}

	public void Set(int index, Object value) {
		getObject().set(index, value);
	}

	public int IndexOf(Object item) {
		return getObject().indexOf(item);
	}
}
