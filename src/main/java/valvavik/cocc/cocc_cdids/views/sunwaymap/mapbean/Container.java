/*
 * Keeps elements in insertion order in an ArrayList and offers index access, membership, bulk add,
 * a copy and sub-list views.
 */
package valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean;

import java.util.ArrayList;
import java.util.List;

public abstract class Container<T> {
	private List<T> Container = new ArrayList<T>();

	public int getContainerLength() {
		return Container.size();
	}
	
	/**
	 * @param indext
	 * @return indext超出界限时，返回NULL
	 */
	public T getContainerElement(int indext) {
		// Only indexes at or past the size return null; a negative index reaches List.get and
		// throws.
		if(Container.size()<=indext)
			return null;
		return Container.get(indext);
	}

	public boolean Contain(T t) {
		return Container.contains(t);
	}

	/**
	 * 当element为NULL时，不添加
	 *
	 * @param element
	 */
	public void addElement(T element) {
		if (element != null)
			Container.add(element);
	}

	/**
	 * Unlike addElement, this adds every item, nulls included.
	 */
	public void addAll(List<T> data) {
		Container.addAll(data);
	}

	public List<T> getAll() {
		// Returns a copy, whereas SubList returns a view backed by the internal list.
		return new ArrayList<T>(Container);
	}

	@Override
	public String toString() {
		String result = "";
		for (int i = 0; i < Container.size(); i++) {
			result += Container.get(i).toString();
		}
		return result;
	}

	public List<T> SubList(int start,int stop){
		return Container.subList(start, stop);
	}
}
