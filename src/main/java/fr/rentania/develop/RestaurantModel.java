/*
 * Model with no fields of its own, built either empty or with an id.
 */
package fr.rentania.develop;

import core.base.BaseModel;

public class RestaurantModel extends BaseModel
{
	public RestaurantModel()
	{
	}

	public RestaurantModel(final String id)
	{
		super(id);
	}
}
