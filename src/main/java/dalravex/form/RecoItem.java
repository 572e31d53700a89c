/*
 * Moves one form field between the template, the engine and the caller. parseXmlNode reads the
 * field from the template's DOM, and createXml writes it as a zero-terminated XML buffer for the
 * engine. parseRecoResult reads the engine's filled-in copy back into the same fields. Numeric
 * attributes that are missing or are not numbers read as 0.
 */
package dalravex.form;

import android.graphics.Bitmap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One field of a form template, written in the template as
 * &lt;item szName="..." nItemIndex="0" bDoubleCheck="1"/&gt;. The engine gets the item as the same
 * XML (createXml) and answers in that buffer with szValue and nConfidence filled in.
 */
public class RecoItem
{
	public String szName;
	public String szValue;
	public int bDoubleCheck;
	public int nConfidence;
	public int len;
	public int nItemIndex;
	public Bitmap image;

	public RecoItem()
	{
	}

	/**
	 * Returns false for any node that is not an item element (text between items, comments).
	 */
	public boolean parseXmlNode(Node node)
	{
		if (node.getNodeType() != Node.ELEMENT_NODE || node.getNodeName().compareToIgnoreCase("item") != 0)
		{
			return false;
		}
		readAttributes((Element) node);
		return true;
	}

	private void readAttributes(Element element)
	{
		this.szName = element.getAttribute("szName");
		this.szValue = element.getAttribute("szValue");
		this.nItemIndex = toInt(element.getAttribute("nItemIndex"));
		this.bDoubleCheck = toInt(element.getAttribute("bDoubleCheck"));
		this.nConfidence = toInt(element.getAttribute("nConfidence"));
		// len is the length of szValue as read, in chars.
		this.len = this.szValue.length();
	}

	private static int toInt(String s)
	{
		try
		{
			// Surrounding whitespace is accepted; any other unparsable text gives 0.
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static String escape(String s)
	{
		if (s == null)
		{
			return "";
		}
		// & is replaced first, so the entities added afterwards are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * UTF-8 bytes followed by a 0 byte.
	 */
	public byte[] createXml()
	{
		String xml = "<item szName=\"" + escape(szName) + "\" nItemIndex=\"" + nItemIndex
				+ "\" bDoubleCheck=\"" + bDoubleCheck + "\" nConfidence=\"" + nConfidence
				+ "\" szValue=\"" + escape(szValue) + "\"/>";
		try
		{
			byte[] text = xml.getBytes("UTF-8");
			// The buffer is one byte longer than the text, and that last byte stays 0, the same
			// end marker parseRecoResult stops at.
			byte[] buf = new byte[text.length + 1];
			System.arraycopy(text, 0, buf, 0, text.length);
			return buf;
		}
		catch (UnsupportedEncodingException e)
		{
			// Returns a buffer holding only the 0 byte.
			return new byte[1];
		}
	}

	/**
	 * Reads the item XML the engine wrote into buf (up to the first 0 byte); len is the length of
	 * the value, 0 when nothing was read.
	 */
	public void parseRecoResult(byte[] buf)
	{
		int end = 0;
		while (end < buf.length && buf[end] != 0)
		{
			end++;
		}
		// len is reset before parsing, so a failed parse leaves len 0 while the other fields keep
		// their previous values.
		this.len = 0;
		try
		{
			Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(buf, 0, end)).getDocumentElement();
			readAttributes(element);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
