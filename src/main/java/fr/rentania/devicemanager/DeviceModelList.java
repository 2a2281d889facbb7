/*
 * Separate list type for device models, with all behaviour inherited from BaseModelList.
 */
package fr.rentania.devicemanager;

import core.base.BaseModelList;

public class DeviceModelList
extends BaseModelList
{
}
