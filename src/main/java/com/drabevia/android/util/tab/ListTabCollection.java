/*
 * A list-backed tab collection whose starting index is -2, meaning no start action.
 */
package com.drabevia.android.util.tab;

import java.util.List;

public abstract class ListTabCollection<E> extends BaseTabCollection
{
	protected List<E> items;

	@Override
	public int getStartingIndex()
	{
		return -2;
	}
}
