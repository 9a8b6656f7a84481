/*
 * Supplies one shared BookDirectory comparator that treats every pair as equal, so a stable sort
 * keeps the list's current order.
 */
package com.garveto.jinyong.other;

import com.garveto.jinyong.dao.BookDirectory;

import java.util.Comparator;

public class BookComparator implements Comparator<BookDirectory>{

	public static BookComparator comparator = null;
	
	private BookComparator(){
		
	}
	
	/**
	 * Built on first call; later calls return the same instance.
	 */
	public static BookComparator getComparator(){
		if(comparator == null){
			comparator = new BookComparator();
		}
		return comparator;
	}
	
	@Override
	public int compare(BookDirectory lhs, BookDirectory rhs) {
		return 0;
	}
}
