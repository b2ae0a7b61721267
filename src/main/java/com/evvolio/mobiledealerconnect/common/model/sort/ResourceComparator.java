/*
 * Orders AbstractResource objects by name or by mime type, ignoring case, as chosen by the sort
 * type given at construction; with no sort type it orders by name. When either resource is null or
 * lacks the compared text, and for the publish-date type, it reports the pair as equal.
 */
package com.evvolio.mobiledealerconnect.common.model.sort;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;
import com.evvolio.mobiledealerconnect.common.util.AppUtils;

import java.util.Comparator;

/**
 * 
 * AbstractResource comparator: compares by the configured sort field,
 * or by name when no sort field is set.
 */
public class ResourceComparator implements Comparator<AbstractResource>
{
	/**
	 * Enum represents enumSortAbstractResource type
	 *
	 */
	public enum EnumSortAbstractResource
	{
		FIELD_NAME,
		FIELD_MIMETYPE,
		FIELD_PUBLISH_DATE
	}
	
	/**
	 * Stays null when the no-argument constructor is used, which selects ordering by name.
	 */
	private EnumSortAbstractResource enumSortType;
	
	/** constructor */
	public ResourceComparator()
	{
	}

	/**  
	 * constructor
	 * @param enumSortType EnumSortAbstractResource
	 */
	public ResourceComparator(EnumSortAbstractResource enumSortType)
	{
		this.enumSortType = enumSortType;
	}
	
	
	@SuppressWarnings("boxing")
	@Override
	public int compare(AbstractResource res1, AbstractResource res2)
	{		
		// A null resource compares equal to anything instead of throwing.
		if ((res1 == null) || (res2 == null))
		{
			return 0;
		}
		
		if(enumSortType != null)
		{
			switch (enumSortType)
			{
				case FIELD_NAME:
					// If either name is empty the pair counts as equal: "b" against "" gives 0,
					// while "B" against "a" gives a positive result.
					if (AppUtils.isNotEmpty(res1.getName()) 
							&& AppUtils.isNotEmpty(res2.getName()))
					{
						return res1.getName().compareToIgnoreCase(res2.getName());												
					}
					else
					{
						return 0;
					}
				case FIELD_MIMETYPE:
					if (AppUtils.isNotEmpty(res1.getMimeType()) 
							&& AppUtils.isNotEmpty(res2.getMimeType()))
					{
						// mime types compared ignoring case
						return res1.getMimeType().compareToIgnoreCase(res2.getMimeType());
					}
					return 0;
				// Publish-date ordering compares nothing and treats every pair as equal.
				case FIELD_PUBLISH_DATE:
					return 0;
			}
		}
		else
		{
			if (AppUtils.isNotEmpty(res1.getName()) 
					&& AppUtils.isNotEmpty(res2.getName()))
			{
				return res1.getName().compareToIgnoreCase(res2.getName());												
			}
			else
			{
				return 0;
			}
		}			
		
		return 0;		
	}
}
