/*
 * Arranges lists of Device objects into display order by bucketing them on device type, app device
 * id, model and other checks, then joining the buckets in a fixed sequence. arrangeDevices is the
 * main path: it sorts each device into a bucket, optionally moves grouped types into a
 * caller-supplied list of groups, re-orders devices without a room through a recursive call, and
 * joins the buckets with appendDevices, which can add a blank Device after each non-empty bucket
 * as a section separator. sortDevices, groupDevicesForDisplay and orderDevicesByType are separate
 * entry points that build their own buckets and share no state. Every method allocates fresh local
 * lists; arrangeDevices also clears and refills the groupedDevice list passed in and reads the
 * DeviceTypeChecker and DeviceDao singletons.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceOrdering {

	/**
	 * Returns a new list in which each bucket of devices keeps its input order and buckets follow
	 * a fixed sequence; with sectionLine true a blank Device follows each non-empty bucket. When
	 * groupedDevice is non-null it is cleared and receives one list per non-empty grouped type,
	 * and those types are then left out of the returned list. isChild true turns off the room-less
	 * handling, and switchGroup true leaves each type-30 device out of its own section.
	 */
	public static List<Device> arrangeDevices(List<Device> devices,
			List<List<Device>> groupedDevice, boolean sectionLine,
			boolean isChild, boolean switchGroup) {
		List<Device> orderDevices = new ArrayList<>();
		// A null or empty input still clears groupedDevice, so the caller never keeps groups from
		// an earlier call.
		if (devices == null || devices.isEmpty()) {
			if (groupedDevice != null) {
				groupedDevice.clear();
			}
			return orderDevices;
		}
		// Each device lands in at most one of these buckets; a bucket's name does not set its
		// place in the output, which is set only by the append sequence further down.
		List<Device> cameraDevices = new ArrayList<>();
		List<Device> type57Devices = new ArrayList<>();
		List<Device> type1Devices = new ArrayList<>();
		List<Device> type0Devices = new ArrayList<>();
		List<Device> type38Devices = new ArrayList<>();
		List<Device> type19Devices = new ArrayList<>();
		List<Device> type2Devices = new ArrayList<>();
		List<Device> combinedDevices = new ArrayList<>();
		List<Device> swipeDevices = new ArrayList<>();
		List<Device> hanDevices = new ArrayList<>();
		List<Device> type6Devices = new ArrayList<>();
		List<Device> type32Devices = new ArrayList<>();
		List<Device> type33Devices = new ArrayList<>();
		List<Device> type107Devices = new ArrayList<>();
		List<Device> type21Devices = new ArrayList<>();
		List<Device> zigbeeWallSwitches = new ArrayList<>();
		List<Device> type9Devices = new ArrayList<>();
		List<Device> type66Devices = new ArrayList<>();
		List<Device> type65Devices = new ArrayList<>();
		List<Device> type26Devices = new ArrayList<>();
		List<Device> type46To49Devices = new ArrayList<>();
		List<Device> type22Devices = new ArrayList<>();
		List<Device> type23Devices = new ArrayList<>();
		List<Device> type27Devices = new ArrayList<>();
		List<Device> type55Devices = new ArrayList<>();
		List<Device> type25Devices = new ArrayList<>();
		List<Device> type54Devices = new ArrayList<>();
		List<Device> type56Devices = new ArrayList<>();
		List<Device> type14Devices = new ArrayList<>();
		List<Device> smartLockDevices = new ArrayList<>();
		List<Device> intelDevice = new ArrayList<>();
		List<Device> otherDevices = new ArrayList<>();
		List<Device> type43Devices = new ArrayList<>();
		List<Device> securityDevice = new ArrayList<>();
		List<Device> irDevices = new ArrayList<>();
		List<Device> maleficentZigbeeHubDevice = new ArrayList<>();
		List<Device> type30Devices = new ArrayList<>();
		List<Device> offLineDevice = new ArrayList<>();
		List<Device> zigbeeFloorHeat = new ArrayList<>();
		List<Device> type108Devices = new ArrayList<>();
		List<Device> type112Devices = new ArrayList<>();

		DeviceTypeChecker deviceTypeChecker = DeviceTypeChecker.getInstance();
		DeviceDao deviceDao = DeviceDao.getInstance();

		for (Device device : devices) {
			int deviceType = device.getDeviceType();
			// Holds the same value as device.getAppDeviceId(), which the type-5 checks below call
			// directly.
			int appDeviceType = device.getAppDeviceId();
			String deviceModel = device.getModel();
			// 无房间信息的设备单独排列
			if (!DeviceTypeChecker.getInstance().isOnlineCapable(device)
					&& !isGroupedType(deviceType)
					&& TextUtils.isEmpty(device.getRoomId())
					&& !isChild) {
				// A device lands here only when isChild is false, it is not online-capable, its
				// type is not in isGroupedType and its room id is empty; it then skips all other
				// buckets.
				offLineDevice.add(device);
				continue;
			}

			// A device for which this check returns true goes into no bucket and is absent from
			// the result, though it still counts in deviceCount below.
			if (!DeviceTypeChecker.isModel32bedeNotType67(device)) {
				// The else-if order decides ties: a device that matches several tests goes to the
				// first that matches, so for example a type-16 device whose app id is 13 becomes a
				// camera, not a smart lock.
				if (deviceType == 20
						|| appDeviceType == 13) {
					cameraDevices.add(device);
				} else if (deviceType == 11
						|| appDeviceType == 10) {
					swipeDevices.add(device);
				} else if (deviceType == 5
						&& device.getAppDeviceId() != 0xFFFD) {
					hanDevices.add(device);
				} else if (DeviceUtil2.isDeviceInType18Set(deviceType)) {
					zigbeeWallSwitches.add(device);
				} else if (deviceType == 16
					|| appDeviceType == 6) {
					smartLockDevices.add(device);
				} else if (deviceType == 15
						|| appDeviceType == 4) {
					intelDevice.add(device);
				} else if (deviceTypeChecker.isType29Int(deviceType)) {
					// Type-29 devices are split by model, but both halves are later merged into
					// the type-43 bucket.
					if (deviceTypeChecker.isSoc001Model(deviceModel)) {
						securityDevice.add(device);
					} else {
						irDevices.add(device);
					}
				} else if (deviceTypeChecker.isType52(deviceType)) {
					maleficentZigbeeHubDevice.add(device);
				} else if (deviceType == 36
						|| (deviceType == 5
								&& device.getAppDeviceId() == 0xFFFD)) {
					zigbeeFloorHeat.add(device);
				} else {
					// Some cases share a bucket: 1 and 102, 9, 10 and 17, 19 and 116, and 46 to
					// 49.
					switch (deviceType) {
					case 0:
						type0Devices.add(device);
						break;
					case 1:
					case 102:
						type1Devices.add(device);
						break;
					case 2:
						type2Devices.add(device);
						break;
					case 6:
						type6Devices.add(device);
						break;
					case 9:
					case 10:
					case 17:
						type9Devices.add(device);
						break;
					case 14:
						type14Devices.add(device);
						break;
					case 19:
					case 116:
						type19Devices.add(device);
						break;
					case 21:
						type21Devices.add(device);
						break;
					case 22:
						type22Devices.add(device);
						break;
					case 23:
						type23Devices.add(device);
						break;
					case 25:
						type25Devices.add(device);
						break;
					case 26:
						type26Devices.add(device);
						break;
					case 27:
						type27Devices.add(device);
						break;
					case 30:
						type30Devices.add(device);
						break;
					case 32:
						type32Devices.add(device);
						break;
					case 33:
						type33Devices.add(device);
						break;
					case 38:
						type38Devices.add(device);
						break;
					case 43:
						type43Devices.add(device);
						break;
					case 46:
					case 47:
					case 48:
					case 49:
						type46To49Devices.add(device);
						break;
					case 54:
						type54Devices.add(device);
						break;
					case 55:
						type55Devices.add(device);
						break;
					case 56:
						type56Devices.add(device);
						break;
					case 57:
						type57Devices.add(device);
						break;
					case 65:
						type65Devices.add(device);
						break;
					case 66:
						type66Devices.add(device);
						break;
					case 107:
						type107Devices.add(device);
						break;
					case 108:
						type108Devices.add(device);
						break;
					case 112:
						type112Devices.add(device);
						break;
					// Any type not named here or in the tests above ends up last in the output.
					default:
						otherDevices.add(device);
						break;
					}
				}
			}

		}
		// Starts from the full input size, including room-less and skipped devices, and drops the
		// size of each bucket moved into groupedDevice. Example: 5 devices, 3 of them type 22,
		// gives 5 - 3 = 2.
		int deviceCount = devices.size();
		if (groupedDevice != null) {
			groupedDevice.clear();
			// Groups are added in this fixed type order, and only non-empty ones, so an index into
			// groupedDevice does not map to a fixed type.
			if (!type65Devices.isEmpty()) {
				groupedDevice.add(type65Devices);
				deviceCount -= type65Devices.size();
			}
			if (!type66Devices.isEmpty()) {
				groupedDevice.add(type66Devices);
				deviceCount -= type66Devices.size();
			}
			if (!type22Devices.isEmpty()) {
				groupedDevice.add(type22Devices);
				deviceCount -= type22Devices.size();
			}
			if (!type23Devices.isEmpty()) {
				groupedDevice.add(type23Devices);
				deviceCount -= type23Devices.size();
			}
			if (!type107Devices.isEmpty()) {
				groupedDevice.add(type107Devices);
				deviceCount -= type107Devices.size();
			}
			if (!type21Devices.isEmpty()) {
				groupedDevice.add(type21Devices);
				deviceCount -= type21Devices.size();
			}
			if (!type46To49Devices.isEmpty()) {
				groupedDevice.add(type46To49Devices);
				deviceCount -= type46To49Devices.size();
			}
			if (!type26Devices.isEmpty()) {
				groupedDevice.add(type26Devices);
				deviceCount -= type26Devices.size();
			}
			if (!type27Devices.isEmpty()) {
				groupedDevice.add(type27Devices);
				deviceCount -= type27Devices.size();
			}
			if (!type55Devices.isEmpty()) {
				groupedDevice.add(type55Devices);
				deviceCount -= type55Devices.size();
			}
			if (!type25Devices.isEmpty()) {
				groupedDevice.add(type25Devices);
				deviceCount -= type25Devices.size();
			}
			if (!type54Devices.isEmpty()) {
				groupedDevice.add(type54Devices);
				deviceCount -= type54Devices.size();
			}
			if (!type56Devices.isEmpty()) {
				groupedDevice.add(type56Devices);
				deviceCount -= type56Devices.size();
			}
		}

		// 分组后剩余设备少于3个时，直接放在列表前面
		List<Device> type2AndType43Devices = new ArrayList<>();
		type2AndType43Devices.addAll(type2Devices);
		// From here type43Devices also holds the security and IR devices split out from type 29.
		type43Devices.addAll(securityDevice);
		type43Devices.addAll(irDevices);
		// With groupedDevice given and fewer than 3 devices left after grouping, the type-43
		// bucket goes first in the result, ahead of the room-less section, and has no separator
		// after it. Example: deviceCount 2 takes this branch; deviceCount 3, or groupedDevice
		// null, appends those devices after the type-2 devices instead.
		if (groupedDevice != null && deviceCount < 3) {
			if (groupedDevice.isEmpty()) {
				// This blank Device is added even when sectionLine is false and even when the
				// type-43 bucket is empty; it only happens when no group was built.
				orderDevices.add(new Device());
			}
			orderDevices.addAll(type43Devices);
		} else {
			type2AndType43Devices.addAll(type43Devices);
		}

		// These five buckets form one section in this internal order, so no separator appears
		// between them.
		combinedDevices.addAll(hanDevices);
		combinedDevices.addAll(type6Devices);
		combinedDevices.addAll(type32Devices);
		combinedDevices.addAll(type33Devices);
		combinedDevices.addAll(swipeDevices);

		// Room-less devices are ordered by a recursive call with isChild true, so none of them
		// goes back into the room-less bucket, and with groupedDevice null and sectionLine false,
		// so grouped types stay inline and no separators appear inside; the whole group then gets
		// one separator here if sectionLine is set.
		appendDevices(orderDevices, !offLineDevice.isEmpty() && !isChild
				? arrangeDevices(offLineDevice, null, false, true, switchGroup)
				: offLineDevice, sectionLine);

		// Sections follow this fixed sequence; moving a line here changes the on-screen order.
		appendDevices(orderDevices, cameraDevices, sectionLine);
		appendDevices(orderDevices, type57Devices, sectionLine);
		appendDevices(orderDevices, type1Devices, sectionLine);
		appendDevices(orderDevices, type0Devices, sectionLine);
		appendDevices(orderDevices, type38Devices, sectionLine);
		appendDevices(orderDevices, type19Devices, sectionLine);
		appendDevices(orderDevices, type2AndType43Devices, sectionLine);
		appendDevices(orderDevices, maleficentZigbeeHubDevice, sectionLine);
		appendDevices(orderDevices, combinedDevices, sectionLine);
		appendDevices(orderDevices, zigbeeFloorHeat, sectionLine);
		appendDevices(orderDevices, type108Devices, sectionLine);
		appendDevices(orderDevices, type112Devices, sectionLine);
		// Grouped-type buckets appear inline only when no groupedDevice list was given, since
		// otherwise they were already handed over as groups.
		if (groupedDevice == null) {
			appendDevices(orderDevices, type107Devices, sectionLine);
			appendDevices(orderDevices, type21Devices, sectionLine);
		}
		appendDevices(orderDevices, zigbeeWallSwitches, sectionLine);
		appendDevices(orderDevices, type9Devices, sectionLine);
		if (groupedDevice == null) {
			appendDevices(orderDevices, type65Devices, sectionLine);
			appendDevices(orderDevices, type66Devices, sectionLine);
			appendDevices(orderDevices, type46To49Devices, sectionLine);
			appendDevices(orderDevices, type26Devices, sectionLine);
			appendDevices(orderDevices, type22Devices, sectionLine);
			appendDevices(orderDevices, type23Devices, sectionLine);
			appendDevices(orderDevices, type27Devices, sectionLine);
			appendDevices(orderDevices, type55Devices, sectionLine);
			appendDevices(orderDevices, type25Devices, sectionLine);
			appendDevices(orderDevices, type54Devices, sectionLine);
			appendDevices(orderDevices, type56Devices, sectionLine);
		}
		appendDevices(orderDevices, type14Devices, sectionLine);
		// 先添加子设备，再添加设备本身
		for (Device device : type30Devices) {
			// Each type-30 device forms its own section: its sub-devices from DeviceDao come
			// first, then the device itself unless switchGroup is set.
			List<Device> type30Group = new ArrayList<>();
			type30Group.addAll(deviceDao.getSubDevices(device));
			// With switchGroup true and no sub-devices the section is empty, and appendDevices
			// then adds nothing, not even a separator.
			if (!switchGroup) {
				type30Group.add(device);
			}
			appendDevices(orderDevices, type30Group, sectionLine);
		}
		appendDevices(orderDevices, smartLockDevices, sectionLine);
		appendDevices(orderDevices, intelDevice, sectionLine);
		appendDevices(orderDevices, otherDevices, sectionLine);
		return orderDevices;
	}

	/**
	 * Appends smallDevices and, when showSpace is true, one blank Device as a separator; an empty
	 * smallDevices list adds nothing at all, so empty buckets never leave stray separators.
	 */
	private static void appendDevices(List<Device> largeDevices,
			List<Device> smallDevices, boolean showSpace) {
		if (!smallDevices.isEmpty()) {
			largeDevices.addAll(smallDevices);
			if (showSpace) {
				largeDevices.add(new Device());
			}
		}
	}

	/**
	 * True for 21, 22, 23, 25, 26, 27, 46 to 49, 54, 55 and 56; arrangeDevices uses it only so
	 * that these types never enter the room-less bucket.
	 */
	private static boolean isGroupedType(int deviceType) {
		switch (deviceType) {
		case 21:
		case 22:
		case 23:
		case 25:
		case 26:
		case 27:
		case 46:
		case 47:
		case 48:
		case 49:
		case 54:
		case 55:
		case 56:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns a new list without separators. If every device has sequence 0, devices are ordered
	 * by type buckets; otherwise the zero-sequence devices come first by
	 * DeviceCreateTimeComparator, followed by the rest by DeviceSequenceComparator.
	 */
	public static List<Device> sortDevices(List<Device> devices) {

		ArrayList<Device> list = new ArrayList<>();

		ArrayList<Device> sequenceGt0 = new ArrayList<>();
		ArrayList<Device> sequence0 = new ArrayList<>();

		// 按照DeviceSequence进行分类
		for (Device device : devices) {
			// Any non-zero sequence, negative ones included, counts as an explicit sequence.
			if (device.getSequence() == 0) {
				sequence0.add(device);
			} else {
				sequenceGt0.add(device);
			}
		}

		// Type bucketing is used only when no device has an explicit sequence; a single device
		// with a non-zero sequence switches the whole list to the other branch.
		if (sequenceGt0.isEmpty()) {
			ArrayList<Device> type22List = new ArrayList<>();
			ArrayList<Device> type23List = new ArrayList<>();
			ArrayList<Device> type65List = new ArrayList<>();
			ArrayList<Device> type66List = new ArrayList<>();
			ArrayList<Device> type18List = new ArrayList<>();
			ArrayList<Device> sc10ModelList = new ArrayList<>();
			ArrayList<Device> type14List = new ArrayList<>();
			ArrayList<Device> uidTypeList = new ArrayList<>();
			ArrayList<Device> type1List = new ArrayList<>();
			ArrayList<Device> type0List = new ArrayList<>();
			ArrayList<Device> type38List = new ArrayList<>();
			ArrayList<Device> type19List = new ArrayList<>();
			ArrayList<Device> type43List = new ArrayList<>();
			ArrayList<Device> type29List = new ArrayList<>();
			ArrayList<Device> type2List = new ArrayList<>();
			ArrayList<Device> specialType18SetList = new ArrayList<>();
			ArrayList<Device> specialType52List = new ArrayList<>();
			ArrayList<Device> specialType77List = new ArrayList<>();
			ArrayList<Device> specialType5List = new ArrayList<>();
			ArrayList<Device> specialType7List = new ArrayList<>();
			ArrayList<Device> specialType58List = new ArrayList<>();
			ArrayList<Device> specialType32List = new ArrayList<>();
			ArrayList<Device> specialType6List = new ArrayList<>();
			ArrayList<Device> specialType59List = new ArrayList<>();
			ArrayList<Device> specialType60List = new ArrayList<>();
			ArrayList<Device> specialType67List = new ArrayList<>();
			ArrayList<Device> specialType5VariantList = new ArrayList<>();
			ArrayList<Device> specialType7VariantList = new ArrayList<>();
			ArrayList<Device> specialType58VariantList = new ArrayList<>();
			ArrayList<Device> specialType32VariantList = new ArrayList<>();
			ArrayList<Device> specialType6VariantList = new ArrayList<>();
			ArrayList<Device> specialType59VariantList = new ArrayList<>();
			ArrayList<Device> specialType60VariantList = new ArrayList<>();
			ArrayList<Device> specialType33List = new ArrayList<>();
			ArrayList<Device> specialType30List = new ArrayList<>();
			ArrayList<Device> groupADeviceList = new ArrayList<>();
			ArrayList<Device> type5List = new ArrayList<>();
			ArrayList<Device> type6List = new ArrayList<>();
			ArrayList<Device> type32List = new ArrayList<>();
			ArrayList<Device> type33List = new ArrayList<>();
			ArrayList<Device> type11List = new ArrayList<>();
			ArrayList<Device> type8List = new ArrayList<>();
			ArrayList<Device> type42List = new ArrayList<>();
			ArrayList<Device> type4List = new ArrayList<>();
			ArrayList<Device> type37List = new ArrayList<>();
			ArrayList<Device> type3List = new ArrayList<>();
			ArrayList<Device> type39List = new ArrayList<>();
			ArrayList<Device> type101List = new ArrayList<>();
			ArrayList<Device> type57List = new ArrayList<>();
			ArrayList<Device> type36List = new ArrayList<>();
			ArrayList<Device> type52List = new ArrayList<>();
			ArrayList<Device> knownDeviceList = new ArrayList<>();
			ArrayList<Device> type9List = new ArrayList<>();
			ArrayList<Device> type108List = new ArrayList<>();
			ArrayList<Device> type112List = new ArrayList<>();
			ArrayList<Device> type107List = new ArrayList<>();
			ArrayList<Device> otherDevices = new ArrayList<>();
			// Sorting before bucketing keeps comparator order inside each bucket, because
			// Collections.sort is stable and the loop adds in list order. The bucket order still
			// comes first: a type-22 device precedes a type-1 device wherever the comparator
			// placed them.
			Collections.sort(sequence0, new DeviceCreateTimeComparator());
			for (Device device : sequence0) {
				int type = device.getDeviceType();
				if (type == 22) {
					type22List.add(device);
					continue;
				}
				if (type == 23) {
					type23List.add(device);
					continue;
				}
				if (type == 65) {
					type65List.add(device);
					continue;
				}
				if (type == 66) {
					type66List.add(device);
					continue;
				}
				if (type == 18) {
					type18List.add(device);
					continue;
				}
				// Type 14 is split three ways, tested in this order: the sc10 model check, then
				// the uid-type check, then everything else.
				if (type == 14) {
					if (DeviceTypeChecker.isSc10Model(device.getModel())) {
						sc10ModelList.add(device);
					} else if (DeviceTypeChecker.getInstance().isUidTypeMatch(device)) {
						uidTypeList.add(device);
					} else {
						type14List.add(device);
					}
					continue;
				}
				if (type == 1 || type == 102) {
					type1List.add(device);
					continue;
				}
				if (type == 0) {
					type0List.add(device);
					continue;
				}
				if (type == 38) {
					type38List.add(device);
					continue;
				}
				if (type == 19) {
					type19List.add(device);
					continue;
				}
				if (type == 43) {
					type43List.add(device);
					continue;
				}
				if (type == 29) {
					type29List.add(device);
					continue;
				}
				if (type == 2) {
					type2List.add(device);
					continue;
				}
				// This test runs after the plain type checks above, so types 22, 23, 65, 66, 18,
				// 14, 0, 1, 2, 19, 29, 38, 43 and 102 never reach it; the types it does match are
				// bucketed separately from the plain type-5, 6, 32 and 33 buckets further down.
				if (DeviceTypeChecker.isSpecialOrType67(device)) {
					if (DeviceUtil2.isDeviceInType18Set(type)) {
						specialType18SetList.add(device);
					} else if (type == 52) {
						specialType52List.add(device);
					} else if (type == 77 || type == 78) {
						specialType77List.add(device);
					} else if (type == 5) {
						if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
							specialType5VariantList.add(device);
						} else {
							specialType5List.add(device);
						}
					} else if (type == 58) {
						if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
							specialType58VariantList.add(device);
						} else {
							specialType58List.add(device);
						}
					} else if (type == 7) {
						if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
							specialType7VariantList.add(device);
						} else {
							specialType7List.add(device);
						}
					} else if (type == 32) {
						if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
							specialType32VariantList.add(device);
						} else {
							specialType32List.add(device);
						}
					} else if (type == 6) {
						if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
							specialType6VariantList.add(device);
						} else {
							specialType6List.add(device);
						}
					} else if (type == 59) {
						if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
							specialType59VariantList.add(device);
						} else {
							specialType59List.add(device);
						}
					} else if (type == 60) {
						if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
							specialType60VariantList.add(device);
						} else {
							specialType60List.add(device);
						}
					} else if (type == 33) {
						specialType33List.add(device);
					} else if (type == 30) {
						specialType30List.add(device);
					} else if (type == 67) {
						specialType67List.add(device);
					} else {
						// A matching device of a type not listed in this chain joins the plain
						// type-8 bucket, not a bucket of its own.
						type8List.add(device);
					}
					continue;
				}
				if (DeviceTypeChecker.isGroupADevice(device)) {
					groupADeviceList.add(device);
					continue;
				}
				if (type == 5) {
					type5List.add(device);
					continue;
				}
				if (type == 6) {
					type6List.add(device);
					continue;
				}
				if (type == 32) {
					type32List.add(device);
					continue;
				}
				if (type == 33) {
					type33List.add(device);
					continue;
				}
				if (type == 11) {
					type11List.add(device);
					continue;
				}
				if (type == 8 || type == 34) {
					type8List.add(device);
					continue;
				}
				if (type == 42 || type == 35) {
					type42List.add(device);
					continue;
				}
				if (type == 4) {
					type4List.add(device);
					continue;
				}
				if (type == 37) {
					type37List.add(device);
					continue;
				}
				if (type == 110) {
					// Type 110 shares the type-37 bucket.
					type37List.add(device);
					continue;
				}
				if (type == 3 || type == 109) {
					type3List.add(device);
					continue;
				}
				if (type == 39) {
					type39List.add(device);
					continue;
				}
				if (type == 101) {
					type101List.add(device);
					continue;
				}
				if (type == 57) {
					type57List.add(device);
					continue;
				}
				if (type == 36) {
					type36List.add(device);
					continue;
				}
				if (type == 52) {
					type52List.add(device);
					continue;
				}
				// isDeviceInType18 is tested before types 9, 10, 108, 112 and 107. Any of those it
				// matches goes to knownDeviceList instead.
				if (DeviceUtil2.isDeviceInType18(device)) {
					knownDeviceList.add(device);
					continue;
				}
				if (type == 9 || type == 10) {
					type9List.add(device);
					continue;
				}
				if (type == 108) {
					type108List.add(device);
					continue;
				}
				if (type == 112) {
					type112List.add(device);
					continue;
				}
				if (type == 107) {
					type107List.add(device);
					continue;
				}

				otherDevices.add(device);
			}

			// The output order differs from the test order: type 107, tested near the end, is
			// placed right after the uid-type bucket, and types 108 and 112 come before type 52.
			list.addAll(type22List);
			list.addAll(type23List);
			list.addAll(type65List);
			list.addAll(type66List);
			list.addAll(type18List);
			list.addAll(sc10ModelList);
			list.addAll(type14List);
			list.addAll(uidTypeList);
			list.addAll(type107List);
			list.addAll(type1List);
			list.addAll(type0List);
			list.addAll(type38List);
			list.addAll(type19List);
			list.addAll(type43List);
			list.addAll(type29List);
			list.addAll(type2List);
			list.addAll(specialType18SetList);
			list.addAll(specialType52List);
			list.addAll(specialType77List);
			list.addAll(specialType5List);
			list.addAll(specialType58List);
			list.addAll(specialType7List);
			list.addAll(specialType32List);
			list.addAll(specialType6List);
			list.addAll(specialType59List);
			list.addAll(specialType60List);
			list.addAll(specialType67List);
			// Every model-variant bucket comes after all non-variant special buckets and after the
			// type-67 bucket.
			list.addAll(specialType5VariantList);
			list.addAll(specialType58VariantList);
			list.addAll(specialType7VariantList);
			list.addAll(specialType32VariantList);
			list.addAll(specialType6VariantList);
			list.addAll(specialType59VariantList);
			list.addAll(specialType60VariantList);
			list.addAll(specialType33List);
			list.addAll(specialType30List);
			list.addAll(groupADeviceList);
			list.addAll(type5List);
			list.addAll(type6List);
			list.addAll(type32List);
			list.addAll(type33List);
			list.addAll(type11List);
			list.addAll(type8List);
			list.addAll(type42List);
			list.addAll(type4List);
			list.addAll(type37List);
			list.addAll(type3List);
			list.addAll(type39List);
			list.addAll(type101List);
			list.addAll(type57List);
			list.addAll(type36List);
			list.addAll(type108List);
			list.addAll(type112List);
			list.addAll(type52List);
			list.addAll(knownDeviceList);
			list.addAll(type9List);
			list.addAll(otherDevices);

		} else {
			// Both parts are sorted separately and joined with the zero-sequence devices first.
			Collections.sort(sequence0, new DeviceCreateTimeComparator());
			Collections.sort(sequenceGt0, new DeviceSequenceComparator());
			list.addAll(sequence0);
			list.addAll(sequenceGt0);
		}
		return list;
	}

	/**
	 * Returns four possible sections, each followed by a blank Device when non-empty: types 114,
	 * 15/50/51 and 16; type 81; type 93 split by sub-type; and everything else. Example: devices
	 * of types 114, 16, 93 with sub-type -1, and 3 give 114, 16, blank, 93, blank, 3, blank.
	 */
	public static List<Device> groupDevicesForDisplay(List<Device> devices) {
		List<Device> curtainType114 = new ArrayList<>();
		List<Device> curtainType114s = new ArrayList<>();
		List<Device> curtainType114sDoubleHas = new ArrayList<>();
		List<Device> curtainType114sDoubleHasSix = new ArrayList<>();
		List<Device> curtainType82 = new ArrayList<>();
		List<Device> curtainType96 = new ArrayList<>();
		List<Device> curtainType82s = new ArrayList<>();
		List<Device> curtainType82sAll = new ArrayList<>();

		List<Device> othersZigbee = new ArrayList<>();

		for (Device device : devices) {
			int deviceType = device.getDeviceType();
			if (deviceType == 114) {
				curtainType114.add(device);
			} else if (deviceType == 15
					|| deviceType == 50
					|| deviceType == 51) {
				curtainType114s.add(device);
			} else if (deviceType == 16) {
				// A type-16 device with an empty model skips the model-set check and goes to the
				// plain type-16 bucket.
				if (!StringUtil2.isEmpty(device.getModel())
						&& DeviceTypeChecker.isModelSetSix(device.getModel())) {
					curtainType114sDoubleHasSix.add(device);
				} else {
					curtainType114sDoubleHas.add(device);
				}
			} else if (deviceType == 81) {
				curtainType82.add(device);
			} else if (deviceType == 93) {
				// Only sub-types 96, -1 and -2 are kept; a type-93 device with any other sub-type
				// appears in no section of the result.
				int subType = device.getSubDeviceType();
				if (subType == 96) {
					curtainType96.add(device);
				} else if (subType == -1) {
					curtainType82s.add(device);
				} else if (subType == -2) {
					curtainType82sAll.add(device);
				}
			} else {
				othersZigbee.add(device);
			}
		}

		List<Device> orderDevices = new ArrayList<>();
		List<Device> curtain = new ArrayList<>();
		curtain.addAll(curtainType114);
		curtain.addAll(curtainType114s);
		curtain.addAll(curtainType114sDoubleHas);
		curtain.addAll(curtainType114sDoubleHasSix);

		// Unlike arrangeDevices, separators are always added here, with no flag to turn them off.
		if (curtain.size() > 0) {
			orderDevices.addAll(curtain);
			orderDevices.add(new Device());
		}

		if (curtainType82.size() > 0) {
			orderDevices.addAll(curtainType82);
			orderDevices.add(new Device());
		}

		List<Device> curtainTypeOthers = new ArrayList<>();
		curtainTypeOthers.addAll(curtainType96);
		curtainTypeOthers.addAll(curtainType82s);
		curtainTypeOthers.addAll(curtainType82sAll);
		if (curtainTypeOthers.size() > 0) {
			orderDevices.addAll(curtainTypeOthers);
			orderDevices.add(new Device());
		}

		if (othersZigbee.size() > 0) {
			orderDevices.addAll(othersZigbee);
			orderDevices.add(new Device());
		}

		return orderDevices;
	}

	/**
	 * Keeps only devices of types 21, 107, 26, 46 to 49, 27, 25, 55, 54 and 56; every other device
	 * is absent from the result, so an input with none of these gives an empty list.
	 */
	public static List<Device> orderDevicesByType(List<Device> devices) {
		List<Device> type21Devices = new ArrayList<>();
		List<Device> type107Devices = new ArrayList<>();
		List<Device> type26Devices = new ArrayList<>();
		List<Device> infraredOnDevices = new ArrayList<>();
		List<Device> infraredTvDevices = new ArrayList<>();
		List<Device> infraredSTbDevices = new ArrayList<>();
		List<Device> infraredFasDevices = new ArrayList<>();
		List<Device> type27Devices = new ArrayList<>();
		List<Device> type25Devices = new ArrayList<>();
		List<Device> type55Devices = new ArrayList<>();
		List<Device> type54Devices = new ArrayList<>();
		List<Device> type56Devices = new ArrayList<>();

		for (Device device : devices) {
			int deviceType = device.getDeviceType();
			if (deviceType == 21) {
				type21Devices.add(device);
			} else if (deviceType == 107) {
				type107Devices.add(device);
			} else if (deviceType == 26) {
				type26Devices.add(device);
			} else if (deviceType == 46) {
				infraredOnDevices.add(device);
			} else if (deviceType == 47) {
				infraredTvDevices.add(device);
			} else if (deviceType == 48) {
				infraredSTbDevices.add(device);
			} else if (deviceType == 49) {
				infraredFasDevices.add(device);
			} else if (deviceType == 27) {
				type27Devices.add(device);
			} else if (deviceType == 25) {
				type25Devices.add(device);
			} else if (deviceType == 55) {
				type55Devices.add(device);
			} else if (deviceType == 54) {
				type54Devices.add(device);
			} else if (deviceType == 56) {
				type56Devices.add(device);
			}
		}
		List<Device> orderDevices = new ArrayList<>();
		// Type 107 comes before type 21 although 21 is tested first; no separators are added.
		orderDevices.addAll(type107Devices);
		orderDevices.addAll(type21Devices);
		orderDevices.addAll(type26Devices);
		orderDevices.addAll(infraredOnDevices);
		orderDevices.addAll(infraredTvDevices);
		orderDevices.addAll(infraredSTbDevices);
		orderDevices.addAll(infraredFasDevices);
		orderDevices.addAll(type27Devices);
		orderDevices.addAll(type25Devices);
		orderDevices.addAll(type55Devices);
		orderDevices.addAll(type54Devices);
		orderDevices.addAll(type56Devices);
		return orderDevices;
	}

}
