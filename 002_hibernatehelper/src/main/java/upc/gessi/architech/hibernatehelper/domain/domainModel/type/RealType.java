package upc.gessi.architech.hibernatehelper.domain.domainModel.type;

public class RealType extends DataType {

	private final String ICON_PATH = "realTypeIcon_16x16.png";
	/**
	 * The min value
	 */
	private Float min;

	/**
	 * The max value
	 */
	private Float max;

	public RealType() {
		super();
	}

	public RealType(String name) {
		super(name);
	}

	/**
	 * Gets the minimum value
	 * 
	 * @return The minimum value
	 */
	public Float getMin() {
		return min;
	}

	/**
	 * Sets the minimum value
	 * 
	 * @param min
	 *            The minimum value of it
	 */
	public void setMin(Float min) {
		this.min = min;
	}

	/**
	 * Gets the max value
	 * 
	 * @return The max value
	 */
	public Float getMax() {
		return max;
	}

	/**
	 * Sets the max value
	 * 
	 * @param max
	 *            The max value of it
	 */
	public void setMax(Float max) {
		this.max = max;
	}

	@Override
	public String getIconPath() {
		return ICON_PATH;
	}

	/**
	 * Inclusive bounds, with null meaning no limit, as in IntegerType. Float.parseFloat also
	 * accepts forms like "1e3" or "2.5f". "NaN" fails whenever a bound is set, since comparisons
	 * with NaN are false, but passes when both are null.
	 */
	@Override
	public boolean isTypeOf(String value) {
		try {
			Float val = Float.parseFloat(value);
			if (( min == null || val >= min) && (max == null || val <= max))
				return true;
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "Real - min: " + ((min == null) ? "- " : min) + " max: "
				+ ((max == null) ? "- " : max);
	}
}
