/*
 * Holds fixed tables of material id strings and hands back the table for a numeric category.
 * getIdsByCategory maps categories 1 to 18 onto eighteen id groups, and getTypeIdsByCategory maps
 * 1 to 9 onto nine type id groups. Any other category, including 0 or a negative value, gets the
 * first group of that kind. Each getter returns the static array itself, so a caller that writes
 * into it changes what every later caller sees.
 */
package com.obsavel.collagemaker.util;

public class MaterialIdTable {

	/**
	 * Ids are strings of differing length, seven characters up to idGroup10 and longer from
	 * idGroup11, so they are matched as text rather than by length or numeric range.
	 */
	private static String[] idGroup1 = new String[] { "7000001" };

	private static String[] idGroup2 = new String[] { "7000101", "7000102" };

	private static String[] idGroup3 = new String[] { "7000201", "7000202",
			"7000203", "7000204", "7000205", "7000206" };

	private static String[] idGroup4 = new String[] { "7000301", "7000302",
			"7000303", "7000304", "7000305", "7000306", "7000307", "7000308",
			"7000309", "7000310", "7000311", "7000312", "7000313", "7000314",
			"7000315", "7000316", "7000317" };

	private static String[] idGroup5 = new String[] { "7000401", "7000402",
			"7000403", "7000404", "7000405", "7000406", "7000407", "7000408",
			"7000409", "7000410", "7000411", "7000412" };

	private static String[] idGroup6 = new String[] { "7000501", "7000502",
			"7000503", "7000504", "7000505", "7000506", "7000507", "7000508",
			"7000509", "7000510", "7000511", "7000512" };

	private static String[] idGroup7 = new String[] { "7000601", "7000602",
			"7000603", "7000604", "7000605", "7000606", "7000607", "7000608",
			"7000609", "7000610" };

	private static String[] idGroup8 = new String[] { "7000701", "7000702",
			"7000703", "7000704", "7000705", "7000706", "7000707", "7000708",
			"7000709", "7000710", "7000711", "7000712" };

	private static String[] idGroup9 = new String[] { "7000801", "7000802",
			"7000803", "7000804", "7000805", "7000806", "7000807", "7000808",
			"7000809", "7000810" };

	private static String[] idGroup10 = new String[] { "7000901","7000902","7000903","7000904","7000905", "7000906", "7000907", "7000908" };

	private static String[] idGroup11 = new String[] { "70001001", "70001002",
			"70001003", "70001004", "70001005", "70001006", "70001007",
			"70001008" };

	private static String[] idGroup12 = new String[] { "70001101", "70001102",
			"70001103", "70001104", "70001105", "70001106", "70001107",
			"70001108" };
	private static String[] idGroup13 = new String[] { "70001201", "70001202",
			"70001203", "70001204", "70001205", "70001206", "70001207",
			"70001208", "70001209", "700012010" };

	private static String[] idGroup14 = new String[] { "70001301", "70001302",
			"70001303", "70001304", "70001305", "70001306", "70001307",
			"70001308" };
	private static String[] idGroup15 = new String[] { "70001401", "70001402",
			"70001403", "70001404", "70001405", "70001406", "70001407",
			"70001408" };
	private static String[] idGroup16 = new String[] { "70001501", "70001502",
			"70001503", "70001504", "70001505", "70001506", "70001507",
			"70001508" };
	private static String[] idGroup17 = new String[] { "70001601", "70001602",
			"70001603", "70001604", "70001605", "70001606", "70001607",
			"70001608" };
	private static String[] idGroup18 = new String[] { "70001701", "70001702",
			"70001703", "70001704", "70001705", "70001706", "70001707",
			"70001708" };
	/**
	 * Repeats the first four ids of idGroup10 as a separate array, which getExtraIds returns
	 * directly.
	 */
	private static String[] extraIds = new String[] { "7000901","7000902","7000903","7000904"};

	/**
	 * Type ids run from 8000001 to 8000012 across nine groups: groups 2, 3 and 4 hold two ids each
	 * and the other six hold one.
	 */
	private static String[] typeIdGroup1 = new String[] { "8000001" };
	
	private static String[] typeIdGroup2 = new String[] { "8000002", "8000003" };

	private static String[] typeIdGroup3 = new String[] { "8000004", "8000005" };

	private static String[] typeIdGroup4 = new String[] { "8000006", "8000007" };

	private static String[] typeIdGroup5 = new String[] { "8000008" };

	private static String[] typeIdGroup6 = new String[] { "8000009" };

	private static String[] typeIdGroup7 = new String[] { "8000010" };

	private static String[] typeIdGroup8 = new String[] { "8000011" };

	private static String[] typeIdGroup9 = new String[] { "8000012" };
	
	public static String[] getExtraIds() {
		return extraIds;
	}
	public static String[] getIdsByCategory(int category) {
		// Starts from idGroup1 so an unknown category still returns a non-empty array. For
		// example, category 4 gives the 17 ids of idGroup4, and category 19 gives idGroup1.
		String[] tempIds = idGroup1;
		switch (category) {
		case 1:
			tempIds = idGroup1;
			break;
		case 2:
			tempIds = idGroup2;
			break;
		case 3:
			tempIds = idGroup3;
			break;
		case 4:
			tempIds = idGroup4;
			break;
		case 5:
			tempIds = idGroup5;
			break;
		case 6:
			tempIds = idGroup6;
			break;
		case 7:
			tempIds = idGroup7;
			break;
		case 8:
			tempIds = idGroup8;
			break;
		case 9:
			tempIds = idGroup9;
			break;
		case 10:
			tempIds = idGroup10;
			break;
		case 11:
			tempIds = idGroup11;
			break;
		case 12:
			tempIds = idGroup12;
			break;
		case 13:
			tempIds = idGroup13;
			break;
		case 14:
			tempIds = idGroup14;
			break;
		case 15:
			tempIds = idGroup15;
			break;
		case 16:
			tempIds = idGroup16;
			break;
		case 17:
			tempIds = idGroup17;
			break;
		case 18:
			tempIds = idGroup18;
			break;
		default:
			break;
		}
		return tempIds;
	}

	public static String[] getTypeIdsByCategory(int category) {
		// Same fallback: categories 1 to 9 select their type group and anything else returns
		// typeIdGroup1. For example, 2 gives {"8000002", "8000003"} and 10 gives {"8000001"}.
		String[] tempIds = typeIdGroup1;
		switch (category) {
		case 1:
			tempIds = typeIdGroup1;
			break;
		case 2:
			tempIds = typeIdGroup2;
			break;
		case 3:
			tempIds = typeIdGroup3;
			break;
		case 4:
			tempIds = typeIdGroup4;
			break;
		case 5:
			tempIds = typeIdGroup5;
			break;
		case 6:
			tempIds = typeIdGroup6;
			break;
		case 7:
			tempIds = typeIdGroup7;
			break;
		case 8:
			tempIds = typeIdGroup8;
			break;
		case 9:
			tempIds = typeIdGroup9;
			break;
		default:
			break;
		}
		return tempIds;
	}

}
