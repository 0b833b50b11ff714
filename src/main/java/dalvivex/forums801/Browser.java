package dalvivex.forums801;

import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Browser {
	private forum parent;
	
	public Browser(forum Parent)
	{
		parent = Parent;
	}
	
	public int getPMCount()
	{
		int ReturnVal = 0;
		// Parses the page only when the envelope icon markup is present; otherwise the count stays
		// 0.
		if(parent.html.contains("<img src=\"/img/icones/enveloppe.png\" class=\"espace-2-2 img16\" title="))
		{
			Document doc = Jsoup.parse(parent.html);
			Element pmElement = doc.select("ul.nav.pull-right > li > a[href=conversations]").first();
			String text = pmElement.text().trim();
			// Empty link text leaves the count at 0.
			if(!text.isEmpty())
				ReturnVal = Integer.parseInt(text);
			Log.d("Text: ",String.format("Text: %s, Int: %s",text,ReturnVal));
		}
		return ReturnVal;
	}
}
