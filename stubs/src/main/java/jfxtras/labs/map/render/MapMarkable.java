// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry): a marker with a tag.
package jfxtras.labs.map.render;

public interface MapMarkable<T> extends Renderable {
	double getLat();

	double getLon();

	T getTag();

	void setTag(T tag);
}
