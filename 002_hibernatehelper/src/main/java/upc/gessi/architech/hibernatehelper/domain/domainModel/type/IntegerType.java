package upc.gessi.architech.hibernatehelper.domain.domainModel.type;

public class IntegerType extends DataType {

	private final String ICON_PATH = "integerTypeIcon_16x16.png";
	/**
	 * The min value
	 */
	private Integer min;

	/**
	 * The max value
	 */
	private Integer max;

	public IntegerType() {
		super();
	}

	public IntegerType(String name) {
		super(name);
	}

	/**
	 * Gets the minimum value
	 * 
	 * @return The minimum value
	 */
	public Integer getMin() {
		return min;
	}

	/**
	 * Sets the minimum value
	 * 
	 * @param m
	 *            The minimum value to be set
	 */
	public void setMin(Integer m) {
		this.min = m;
	}

	/**
	 * Gets the max value
	 * 
	 * @return The max value
	 */
	public Integer getMax() {
		return max;
	}

	/**
	 * Sets the max value
	 * 
	 * @param m
	 *            The max value to be set
	 */
	public void setMax(Integer m) {
		this.max = m;
	}

	@Override
	public String getIconPath() {
		return ICON_PATH;
	}

	/**
	 * Both bounds are inclusive and a null bound means no limit. With min 1 and max 10, "10"
	 * passes while "11" and "1.5" fail. Text that does not parse as an int, including numbers
	 * beyond int range, gives false.
	 */
	@Override
	public boolean isTypeOf(String value) {
		try {
			Integer val = Integer.parseInt(value);
			if (( min == null || val >= min) && (max == null || val <= max))
				return true;
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		// Missing bounds print as "- ", e.g. "Integer - min: 1 max: - ".
		return "Integer - min: " + ((min == null) ? "- " : min)
				+ " max: "+((max == null) ? "- " : max);
	}
}
