/*
 * Stand-in for the maker's prirora.stream library, which no registry serves: a small working
 * replacement holding only the members that almandine calls.
 */
package prirora.stream;

import java.util.ArrayList;

/**
 * Builds an ArrayList by chained add calls.
 */
public class BuilderArrayList<T>
{

	private final ArrayList<T> list = new ArrayList<>();

	public BuilderArrayList<T> add(T t)
	{
		list.add(t);
		return this;
	}

	public ArrayList<T> getList()
	{
		return list;
	}

}
