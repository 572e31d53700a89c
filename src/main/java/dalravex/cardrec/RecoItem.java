package dalravex.cardrec;

/**
 * One recognised field: its id, label, text and rect as "left,top,right,bottom".
 */
public class RecoItem {
	public int ItemID;
	public String KeyWord;
	public String OCRText;
	public String rect;
}
