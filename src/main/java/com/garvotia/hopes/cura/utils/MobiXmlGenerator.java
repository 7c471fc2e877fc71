/*
 * Turns a MobiXML tree into an XML string using Android's XmlSerializer. generateXmlFor starts a
 * UTF-8 document on a StringWriter, then parseInside writes each element recursively: start tag,
 * attributes, children in insertion order, text, end tag. getInstance creates one shared generator
 * on first use, and setInstance can replace it.
 */
package com.garvotia.hopes.cura.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class MobiXmlGenerator {
	
	private static MobiXmlGenerator instance;
	private MobiXmlGenerator(){}
	
	public String generateXmlFor(MobiXML rootElement){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			
			serializer = parseInside(rootElement, serializer);
			
			serializer.endDocument();
			
			return writer.toString();
		} catch (Exception e) {
			
			// Any serializer or IO failure reaches the caller as an unchecked RuntimeException
			// that wraps the cause.
			throw new RuntimeException(e);
		}
		
	}

	public XmlSerializer parseInside(MobiXML element,XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException{
		
		// Attributes must be written right after startTag and before any child or text, or the
		// serializer rejects them.
		serializer.startTag(element.getNameSpace(), element.getName());
		
		if (element.getAttributes()!=null) {
			Iterator<Map.Entry<String, String>> it = element.getAttributes().entrySet().iterator();
			Map.Entry<String, String> pair;
			while (it.hasNext()) {
				pair = it.next();
				
				serializer.attribute("", pair.getKey().toString(), pair.getValue().toString());
			}
		}
		
		if (element.getInnerElements()!=null) {
			for(MobiXML el: element.getInnerElements()){
					serializer = parseInside(el, serializer);				
				
			}
		}
		// Text is written after the children, so for a node that has both, the text follows the
		// last child's end tag.
		if (element.getText()!=null) {
			serializer.text(element.getText());
		}
		serializer.endTag(element.getNameSpace(), element.getName());
		return serializer;
	}

	public static void setInstance(MobiXmlGenerator instance) {
		MobiXmlGenerator.instance = instance;
	}

	public static MobiXmlGenerator getInstance() {
		if (instance==null) {
			instance = new MobiXmlGenerator();
		}
		return instance;
	}
}
