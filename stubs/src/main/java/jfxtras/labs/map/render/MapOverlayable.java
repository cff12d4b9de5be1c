// Stand-in for the map control library jfxtras.labs.map.render (not served by any registry): an overlay the map keeps.
package jfxtras.labs.map.render;

public interface MapOverlayable {
}
