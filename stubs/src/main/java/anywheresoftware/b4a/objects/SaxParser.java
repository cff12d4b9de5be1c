// Stand-in for the runtime class anywheresoftware.b4a.objects.SaxParser (not served by any registry).
package anywheresoftware.b4a.objects;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;

/** Namespace-aware, synchronous: raises <prefix>_StartElement(uri, localName, attributes) and
 * <prefix>_EndElement(uri, localName, text since the last start element). */
public class SaxParser {
	private BA ba;

	public void Initialize(BA ba) {
		this.ba = ba;
	}

	/**
	 * This stub keeps no Parents list of the open element names, unlike B4X's SaxParser, whose
	 * Parents field holds them during the parse.
	 */
	public void Parse(InputStream in, String eventPrefix) throws Exception {
		final String start = eventPrefix.toLowerCase(BA.cul) + "_startelement";
		final String end = eventPrefix.toLowerCase(BA.cul) + "_endelement";
		final StringBuilder text = new StringBuilder();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(in, new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				text.setLength(0);
				AttributesWrapper a = new AttributesWrapper();
				a.setObject(attributes);
				ba.raiseEvent(SaxParser.this, start, uri, localName.isEmpty() ? qName : localName, a);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				StringBuilderWrapper t = new StringBuilderWrapper();
				t.setObject(text);
				ba.raiseEvent(SaxParser.this, end, uri, localName.isEmpty() ? qName : localName, t);
			}

			@Override
			public void characters(char[] ch, int offset, int length) {
				text.append(ch, offset, length);
			}
		});
	}

	public static class AttributesWrapper extends AbsObjectWrapper<Attributes> {
		/** The value of the attribute, null when it is missing. */
		public String GetValue2(String uri, String localName) {
			return getObject().getValue(uri, localName);
		}

		public int getSize() {
			return getObject().getLength();
		}
	}
}
