/*
 * Gson target for People API bridge parameters, read by the People interpreter, which forwards
 * only the values that are set. Paging values are boxed Integers so an absent key stays null
 * rather than zero.
 */
package com.galratix.games.bridge.opensocial.parameter;

import com.galratix.games.api.opensocial.DmmGamesPeopleApi;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DmmGamesPeopleApiBridgeParameterJson {

	/**
	 * Mirrors the JSON filter object of field, operand and value; getFilter turns it into the
	 * API's own filter type.
	 */
	public static class Filter {

		@SerializedName("field")
		private String field;

		@SerializedName("operand")
		private String operand;

		@SerializedName("value")
		private String value;

		public String getField() {
			return field;
		}

		/**
		 * Creates a new API filter on each call from the three raw strings, passing any null ones
		 * through as they are.
		 */
		public DmmGamesPeopleApi.Filter getFilter() {
			return new DmmGamesPeopleApi.Filter(this.field, this.operand, this.value);
		}

		public String getOperand() {
			return operand;
		}

		public String getValue() {
			return value;
		}
	}

	@SerializedName("count")
	private Integer count;

	@SerializedName("fields")
	private List<String> fields;

	@SerializedName("filter")
	private Filter filter;

	@SerializedName("guid")
	private String guid;

	@SerializedName("selector")
	private String selector;

	@SerializedName("startIndex")
	private Integer startIndex;

	public Integer getCount() {
		return count;
	}

	public List<String> getFields() {
		return fields;
	}

	public Filter getFilter() {
		return filter;
	}

	public String getGuid() {
		return guid;
	}

	public String getSelector() {
		return selector;
	}

	public Integer getStartIndex() {
		return startIndex;
	}
}
