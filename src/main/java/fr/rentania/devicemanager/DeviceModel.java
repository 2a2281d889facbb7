/*
 * Device description (port, MAC address, name, serial number, job and a check flag) that converts
 * to and from JSON with Gson. SelectDeviceActivity serializes one with toJson to pass it to the
 * next screen, and parse rebuilds a model from a string or a JSONObject.
 */
package fr.rentania.devicemanager;

import com.google.gson.Gson;

import core.base.BaseModel;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import org.json.JSONObject;

public class DeviceModel extends BaseModel
{
	//===================================================================
	// public field
	//===================================================================
	public String portName = null;
	public String macAddress = null;
	public String name = null;
	public String serialNumber = null;
	public String job = null;
	public boolean check = false;

	//===================================================================
	// constructor
	//===================================================================
	public DeviceModel(final String id)
	{
		super(id);
	}

	//===================================================================
	// static constructor
	//===================================================================
	public static DeviceModel	parse(final JSONObject data)
	{
		DeviceModel deviceModel = null;
		if (data == null)
		{
			LogManager.tagDefault().error("null");
		}
		else
		{
			// The JSONObject is turned back into text so both overloads share the same Gson path.
			deviceModel = parse(String.valueOf(data));
		}
		return deviceModel;
	}

	public static DeviceModel	parse(final String data)
	{
		DeviceModel deviceModel = null;
		// Null or empty text returns null without calling Gson.
		if (StringUtility.isEmpty(data))
		{
			LogManager.tagDefault().error("empty");
		}
		else
		{
			Gson gson = new Gson();
			// Gson fills fields by name. Keys missing from the JSON leave those fields null or
			// false, and malformed text throws.
			deviceModel = gson.fromJson(data, DeviceModel.class);
		}
		return deviceModel;
	}

	public String	toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
