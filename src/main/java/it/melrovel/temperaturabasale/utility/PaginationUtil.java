/*
 * Splits a list into fixed-size pages: getTotalPage rounds up, so 25 items at size 10 give 3
 * pages. getPage returns a subList view of one page.
 */
package it.melrovel.temperaturabasale.utility;

import java.util.List;

public class PaginationUtil 
{
	public static int getTotalPage(List lista, int size)
	{
		int num = 0;
		if (lista != null && size > 0)
		{
			if (lista.size()%size == 0)
			{
				num = lista.size()/size;
			}
			else
			{
				num = lista.size()/size+1;
			}
		}
		return num;
	}
	
	/**
	 * page >= 0
	 * */
	public static List getPage(List lista, int size, int page)
	{
		List l = null;
		if (lista != null && size > 0)
		{
			int from = Math.max(0, page * size);
        	int to = Math.min(lista.size(), (page+1) * size);
        	// The view is backed by lista; a page at or past the end of an exactly divided list is
        	// empty.
        	l = lista.subList(from, to);
		}
		return l;
	}
}
