/*
 * Parses a page-configuration XML document from a stream or a file path into an ordered list of
 * Page objects. Both entry points clear the list first and build a DOM with external entity
 * resolution turned off where the parser allows it. They require a root element named mpages,
 * case-insensitively, and keep each direct child named page that parses successfully. The parsed
 * Document is kept in a field after each parse.
 */
package dalravex.form;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Pages
{
	private List<Page> pages = new ArrayList<Page>();
	private Document document;
	
	public int getPageCount()
	{
		return this.pages.size();
	}
	
	public Page getPage(int nIndex)
	{
		return this.pages.get(nIndex);
	}
	
	// do not resolve external entities while parsing
	private static void disableExternalEntities(DocumentBuilderFactory factory)
	{
		try
		{
			// The features are set in turn, so if the first one throws, the second is never tried
			// and the factory keeps its defaults for both.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// the parser does not support these features
		}
	}
	
	public boolean parseInputStream(InputStream inputStream)
	{
		// Cleared before parsing, so a failed parse leaves an empty list rather than stale pages.
		this.pages.clear();
		try 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
			disableExternalEntities(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();  
            document = builder.parse(inputStream);
            Element root=document.getDocumentElement();
            // A root with any other name returns false; a root named mpages returns true even if
            // no pages were kept.
            if(root.getNodeName().compareToIgnoreCase("mpages")==0)
            {
            	NodeList listPages = root.getChildNodes();
				for(int i=0; i<listPages.getLength(); i++)
				{
					Node pageNode = listPages.item(i);
					// Child nodes that are not page elements, such as whitespace text between
					// elements, are skipped; pages whose parse returns false are dropped.
					if(pageNode.getNodeName().compareToIgnoreCase("page")==0)
					{
						Page page = new Page();
						boolean bRet = page.parseXmlNode(pageNode);
						if(bRet)
						{
							this.pages.add(page);
						}
					}
				}
				return true;
            }
        } 
		catch (Exception e) 
        {
            e.printStackTrace();   
        } 
		return false;
	}
	
	/**
	 * Same flow as parseInputStream, but the DOM builder reads the document from the given path.
	 */
	public boolean parseFile(String szFile)
	{
		this.pages.clear();
		File file = new File(szFile);
		try 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
			disableExternalEntities(factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(file);
            Element root=document.getDocumentElement();
            if(root.getNodeName().compareToIgnoreCase("mpages")==0)
            {
            	NodeList listPages = root.getChildNodes();
				for(int i=0; i<listPages.getLength(); i++)
				{
					Node pageNode = listPages.item(i);
					if(pageNode.getNodeName().compareToIgnoreCase("page")==0)
					{
						Page page = new Page();
						boolean bRet = page.parseXmlNode(pageNode);
						if(bRet)
						{
							this.pages.add(page);
						}
					}
				}
				return true;
            }
        } 
		catch (Exception e) 
        {
            e.printStackTrace();   
        }
		return false;
	}
}
