/*
 * Turns the part-list XML into a Vector of Part objects, each holding Category entries filled from
 * child elements and attributes. parse stores the Resources first, because every tag name the
 * readers compare against comes from string resources. It then descends through the tree:
 * readParts under the root, readPart for each part, and readCategory for each object element.
 * Unknown elements at root and part level are skipped whole by skip, and the input stream is
 * closed however parsing ends.
 */
package com.draravio.ninetyninenames;

import android.content.res.Resources;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class XmlReader
{
    // We don't use namespaces
    private static final String m_ns = null;
    /**
     * Set by each parse call and read by every reader method, so one instance should not parse two
     * streams at once.
     */
    private Resources m_resources;
    
    /*
	 * Main entry point of the parser. this function takes the input stream and resources and parses xml
	 */
    public Vector<Part> parse(InputStream in, Resources resources) throws XmlPullParserException, IOException
    {
    	m_resources = resources;
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the pull parser detect it from the input; nextTag then moves to
            // the root start tag, passing over whitespace.
            parser.setInput(in, null);
            parser.nextTag();
            return readParts(parser);
        }
		finally
		{
            in.close();
        }
    }

    /*
	 * This function reads all parts from input xml file
	 * a part is an object that contains more than one category
	 */
    private Vector<Part> readParts(XmlPullParser parser) throws XmlPullParserException, IOException
    {
		Vector<Part> entries = new Vector<Part>();

        // The root must be the application tag in any namespace, since m_ns is null, or require
        // throws XmlPullParserException. The loop ends at the root's end tag, because nested
        // elements are fully consumed by readPart or skip before the next call.
        parser.require(XmlPullParser.START_TAG, m_ns, m_resources.getString(R.string.application_xml_tag));
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
			
            String name = parser.getName();
            if (name.equals(m_resources.getString(R.string.part_xml_tag)))
            {
                entries.add(readPart(parser));
            }
			else
            {
                skip(parser);
            }
        }
        return entries;
    }

    /*
	 * This function reads a single part with its categories from input file
	 */
    private Part readPart(XmlPullParser parser) throws XmlPullParserException, IOException
    {

    	Part part = new Part();
        
    	// The part name is the first attribute of the start tag, read before require checks the
    	// tag name.
    	part.setName(readAttribute(parser,1).get(0));
    	
        parser.require(XmlPullParser.START_TAG, m_ns, m_resources.getString(R.string.part_xml_tag));
        
        while (parser.next() != XmlPullParser.END_TAG)
        {        	
        	if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
			
            String name = parser.getName();
            
            if (name.equals(m_resources.getString(R.string.object_xml_tag)))
            {
            	// readCategory returns with the parser on the object end tag, so the next next()
            	// continues with the part's remaining children.
            	Category category = readCategory(parser);
            	part.getCategoryList().add(category);
            	
            }
			else
            {
                skip(parser);
            }
        }
        return part;
    }

    // Reads one category until its closing tag
    private Category readCategory(XmlPullParser parser) throws XmlPullParserException, IOException
    {
    	Category category = new Category();
    	
		category.setObjectName(readAttribute(parser,1).elementAt(0));
    	
    	parser.require(XmlPullParser.START_TAG, m_ns, m_resources.getString(R.string.object_xml_tag));
    	
        // Unlike the part loop, this one runs toward END_DOCUMENT and stops on the object end tag
        // by name, so end tags of children such as the language elements do not end it. Unknown
        // children are not skipped, so their nested start tags are examined too.
        while (parser.next() != XmlPullParser.END_DOCUMENT)
        {
        	if((parser.getEventType() == XmlPullParser.END_TAG)&&
					(parser.getName().equals(m_resources.getString(R.string.object_xml_tag))))
			{
				break;
			}
			
        	if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
			
            String name = parser.getName();
            
            if (name.equals(m_resources.getString(R.string.arabic_xml)))
            {
            	// nextText returns the element's text and leaves the parser on its end tag, which
            	// the loop then passes over.
            	category.setArabicName(parser.nextText());
            	
            } else if (name.equals(m_resources.getString(R.string.xml_alternatives))) {
            	category.setAlternatives(parser.nextText());
            	
			} else if (name.equals(m_resources.getString(R.string.english_xml))) {
				// Each language element carries two attributes in order, pronunciation then
				// translation, so attributes "p" then "t" set pronunciation p and translation t.
				// The first call reads one value; the second reads both and keeps index 1.
				category.setEnglishPronunciation(readAttribute(parser,1).get(0));
				category.setEnglishTranslation(readAttribute(parser,2).get(1));
				
			} else if (name.equals(m_resources.getString(R.string.german_xml))) {
				category.setGermanPronunciation(readAttribute(parser,1).get(0));
				category.setGermanTranslation(readAttribute(parser,2).get(1));
				
			} else if (name.equals(m_resources.getString(R.string.bosnian_xml))) {
				category.setBosnianPronunciation(readAttribute(parser,1).get(0));
				category.setBosnianTranslation(readAttribute(parser,2).get(1));
				
			} else if (name.equals(m_resources.getString(R.string.spanish_xml))) {
				category.setSpanishPronunciation(readAttribute(parser,1).get(0));
				category.setSpanishTranslation(readAttribute(parser,2).get(1));
				
			} else if (name.equals(m_resources.getString(R.string.turkish_xml))) {
				category.setTurkishPronunciation(readAttribute(parser,1).get(0));
				category.setTurkishTranslation(readAttribute(parser,2).get(1));
				
			} else if (name.equals(m_resources.getString(R.string.urdu_xml))) {
				category.setUrduPronunciation(readAttribute(parser,1).get(0));
				category.setUrduTranslation(readAttribute(parser,2).get(1));
				
			} else if (name.equals(m_resources.getString(R.string.france_xml))) {
				category.setFrancePronunciation(readAttribute(parser,1).get(0));
				category.setFranceTranslation(readAttribute(parser,2).get(1));
				
			} else if (name.equals(m_resources.getString(R.string.indonesia_xml))) {
				category.setIndonesiaPronunciation(readAttribute(parser,1).get(0));
				category.setIndonesiaTranslation(readAttribute(parser,2).get(1));
			}
        }
        
        return category;
    }
    
    /*
	 * This function returns the values of the first count attributes of the current tag
	 */
	private Vector<String> readAttribute(XmlPullParser parser, int count)
	{
		Vector<String> names = new Vector<String>();
		// Values are read by index, so the caller gets the first count attributes in document
		// order. An index past the attribute count gives whatever the parser returns for it.
		for(int i = 0; i < count; i++){
			names.add(parser.getAttributeValue(i));
		}
	  return names;
	}

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            throw new IllegalStateException();
        }
        // Counts nesting from the current start tag. For <a><b/></a> starting at a, b's start
        // makes 2, its end 1, and a's end 0, leaving the parser on a's end tag. Text and other
        // events leave the depth unchanged.
        int depth = 1;
        while (depth != 0)
        {
            switch (parser.next())
            {
			case XmlPullParser.END_TAG:
                depth--;
                break;
			case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
    
}
