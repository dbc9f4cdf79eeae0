package com.seldania.commons.util.concurrent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Threadsafe version of ArrayList.
 * <p>
 * reading from list is unsynchronized (readers use the latest copy of the list)<br>
 * writing to list is synchronized
 * <p>
 * used in situations when collections are changed seldomly but read many times  
 * 
 */
public class ConcurrentArrayList<E> implements List<E>, RandomAccess, Serializable
{
	/**
	 * Only the backing list is serialized; the mutex and the reader view are transient and are
	 * rebuilt by readResolve.
	 */
	private static final long serialVersionUID = 1L;

	/** synchronisation object */
	private final transient Object mutex = new Object();

	/**
	 * Read-only wrapper over the current copy. Every reader goes through this field, so a reader
	 * works on one whole snapshot and never sees a half-applied write.
	 */
	private transient volatile List<E> unmodifiableList;

    /** backing list, copied on every write
     */
	private List<E> list = Collections.<E>emptyList();

	public ConcurrentArrayList()
	{
		// Starts as the same empty list as the backing list, so reads work before the first write.
		this.unmodifiableList = Collections.<E>emptyList();
	}

	/** copies the backing list so that readers holding the previous copy are not affected */
	private List<E> getModifiableList()
	{
		// Precondition: the caller holds the mutex. With assertions enabled, an unsynchronized
		// write fails here.
		assert (Thread.holdsLock(this.mutex));

		// Copy before mutating: readers still holding the old wrapper keep iterating the old copy.
		// Every write therefore costs a full copy, e.g. one add to a list of 10,000 elements
		// copies 10,000 references.
		this.list = new ArrayList<E>(this.list);

		return this.list;
	}

	/**
	 * publishes the changed copy to readers once the caller's change on it is complete
	 * 
	 * @return the given result
	 */
	private <T> T publish(T result)
	{
		this.unmodifiableList = Collections.unmodifiableList(this.list);

		return result;
	}

	private List<E> getUnmodifiableList()
	{
		return this.unmodifiableList;
	}

	/** a deserialized list has neither mutex nor reader view, so a new list takes its elements */
	private Object readResolve()
	{
		ConcurrentArrayList<E> resolved = new ConcurrentArrayList<E>();
		resolved.addAll(this.list);

		return resolved;
	}

	public boolean add(E o)
	{
		synchronized (this.mutex)
		{
			return publish(getModifiableList().add(o));
		}
	}

	public void add(int index, E element)
	{
		synchronized (this.mutex)
		{
			getModifiableList().add(index, element);
			publish(null);
		}		
	}
	
	public boolean addAll(Collection<? extends E> c)
	{
		synchronized (this.mutex)
		{
			return publish(getModifiableList().addAll(c));
		}		
	}
	
	public boolean addAll(int index, Collection<? extends E> c)
	{
		synchronized (this.mutex)
		{
			return publish(getModifiableList().addAll(index, c));
		}
	}
	
	public void clear()
	{
		synchronized (this.mutex)
		{
			getModifiableList().clear();
			publish(null);
		}
	}
	
	public boolean contains(Object o)
	{
		return getUnmodifiableList().contains(o);
	}
	
	public boolean containsAll(Collection<?> c)
	{
		return getUnmodifiableList().containsAll(c);
	}
	
	public E get(int index)
	{
		return getUnmodifiableList().get(index);
	}
	
	public int indexOf(Object o)
	{
		return getUnmodifiableList().indexOf(o);
	}
	
	public boolean isEmpty()
	{
		return getUnmodifiableList().isEmpty();
	}
	
	public Iterator<E> iterator()
	{
		// Iterates the snapshot current at this call and ignores later writes. Its remove throws
		// UnsupportedOperationException because the view is unmodifiable.
		return getUnmodifiableList().iterator();
	}
	
	public int lastIndexOf(Object o)
	{
		return getUnmodifiableList().lastIndexOf(o);
	}
	
	public ListIterator<E> listIterator()
	{
		return getUnmodifiableList().listIterator();
	}
	
	public ListIterator<E> listIterator(int index)
	{
		return getUnmodifiableList().listIterator(index);
	}
	
	public boolean remove(Object o)
	{
		synchronized (this.mutex)
		{
			return publish(getModifiableList().remove(o));
		}
	}
	
	public E remove(int index)
	{
		synchronized (this.mutex)
		{
			return publish(getModifiableList().remove(index));
		}
	}

	public boolean removeAll(Collection<?> c)
	{
		synchronized (this.mutex)
		{
			return publish(getModifiableList().removeAll(c));
		}
	}
	
	public boolean retainAll(Collection<?> c)
	{
		synchronized (this.mutex)
		{
			return publish(getModifiableList().retainAll(c));
		}
	}
	
	public E set(int index, E element)
	{
		synchronized (this.mutex)
		{
			return publish(getModifiableList().set(index, element));
		}
	}
	
	public int size()
	{
		// Separate reads may hit different copies: size() followed by get(size() - 1) can fail if
		// a remove runs in between.
		return getUnmodifiableList().size();
	}
	
	public List<E> subList(int fromIndex, int toIndex)
	{
		// A view of the current snapshot, not of this list. Later writes do not show up in it.
		return getUnmodifiableList().subList(fromIndex, toIndex);
	}
	
	public Object[] toArray()
	{
		return getUnmodifiableList().toArray();
	}
	
	public <T> T[] toArray(T[] a)
	{
		return getUnmodifiableList().toArray(a);
	}
}
