/*
 * Model for one status entry: an id plus free-text type and status fields. The string constants
 * are possible values for these fields, but the class does not enforce them.
 */
package fr.rentania.develop;

import core.base.BaseModel;

public class StatusModel extends BaseModel
{
	//===================================================================
	// public static field
	//===================================================================
	public static final String CALL_WAITER = "Call waiter";
	public static final String TIME_NOT_GOOD = "Time not good";
	public static final String TIME_GOOD = "Time OK";
	public static final String TEXT_PRINT_EMPTY = "Text print empty";
	public static final String HEAR = "Hear";
	public static final String PRINT = "Print";
	public static final String ORDER = "Order";
	public static final String BILL = "Bill";

	//===================================================================
	// public field
	//===================================================================
	public String type = "";
	/**
	 * Both fields start empty, and each constructor overwrites the ones it receives, even with
	 * null.
	 */
	public String status = "";

	//===================================================================
	// constructor
	//===================================================================
	public StatusModel(final String id, final String type, final String status)
	{
		super(id);
		this.type = type;
		this.status = status;
	}

	/**
	 * type stays at its empty default, so StatusHolder shows an empty type for models built this
	 * way.
	 */
	public StatusModel(final String id, final String status)
	{
		super(id);
		this.status = status;
	}
}
