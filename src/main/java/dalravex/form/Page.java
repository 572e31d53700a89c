/*
 * Holds one parsed page: its name taken from the element's attribute and the list of items built
 * from its child nodes. nCurrentItem is a position left for callers to track.
 */
package dalravex.form;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Page
{
	public String pageName;
	private List<RecoItem> items = new ArrayList<RecoItem>();
	public int nCurrentItem = 0;
	public Page()
	{
	}
	
	public int getItemCount()
	{
		return this.items.size();
	}
	
	public RecoItem getItem(int nIndex)
	{
		return this.items.get(nIndex);
	}
	
	/**
	 * Clears the items, then returns false if the node is not named page or if parsing throws. A
	 * missing szPageName attribute makes getNamedItem return null and throws, leaving no items.
	 * Each child node, text nodes included, is offered to a fresh RecoItem, and only those whose
	 * parse returns true are kept.
	 */
	public boolean parseXmlNode(Node node)
	{
		this.items.clear();
		try
		{
			if(node.getNodeName().compareToIgnoreCase("page")==0)
			{
				this.pageName = node.getAttributes().getNamedItem("szPageName").getNodeValue();
				NodeList listItem = node.getChildNodes();
				for(int i=0; i<listItem.getLength(); i++)
				{
					Node subNode = listItem.item(i);
					RecoItem item = new RecoItem();
					boolean bRet = item.parseXmlNode(subNode);
					if(bRet)
					{
						this.items.add(item);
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
