/*
 * Holds the amount and liquid of one bottle feed and the id of its detail row. The amount is kept
 * in both millilitres and ounces: setMl and setOz each recompute the other unit through Converter,
 * while initializeQuantities stores both values unchanged. setBottleQuantity records the
 * measurement type and then routes to the setter for that unit. When no liquid type is set, the
 * icon getters fall back to generic bottle drawables.
 */
package au.com.melridex.android.babyfeeding.history.bottle;

import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.BottleQuantity;
import au.com.melridex.android.babyfeeding.utilities.units.Converter;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.Serializable;
import java.math.BigDecimal;

public class BottleFeedingHistoryDetail implements Serializable {
	
	private static final long serialVersionUID = 8245901772558576054L;
	
	/**
	 * ml and oz describe the same amount in two units; every setter except initializeQuantities
	 * keeps them in step.
	 */
	private Integer ml;
	private BottleQuantity oz;

	private BottleMeasurementType bottleMeasurementType;
	private Long id;
	private BottleLiquidType bottleLiquidType;
	
	/**
	 * An unset liquid type gets a generic row icon instead of failing.
	 */
	public int getBottleLiquidTypeRowIconResourceId() {
	    if (bottleLiquidType == null) {
	        return R.drawable.bottle_row_icon_undefined;
        }
		return bottleLiquidType.getRowIconImageResourceId();
	}

	public int getBottleLiquidTypeSmallRowIconResourceId() {
        if (bottleLiquidType == null) {
            return R.drawable.button_bottle_xx30;
        }

        return bottleLiquidType.getSmallRowIconImageResourceId();
    }

    public int getBottleLiquidTypeTinyRowIconResourceId() {
        if (bottleLiquidType == null) {
            return R.drawable.button_bottle_15x17;
        }

        return bottleLiquidType.getTinyRowIconImageResourceId();
    }

    /**
     * Persists the enum name, or null when unset; BottleLiquidType.valueOfSafely reverses this,
     * and turns null back into null.
     */
    public String getBottleLiquidTypeStorableName() {
	    if (bottleLiquidType == null) {
	        return null;
        }

        return bottleLiquidType.name();
    }
	
	public BottleLiquidType getBottleLiquidType() {
		return bottleLiquidType;
	}

	public void setBottleLiquidType(BottleLiquidType bottleLiquidType) {
		this.bottleLiquidType = bottleLiquidType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getMl() {
		return ml;
	}

	/**
	 * ml must not be null because it is unboxed into a BigDecimal; the converted ounce value is
	 * rebuilt as an imperial BottleQuantity from its plain string form.
	 */
	public void setMl(Integer ml) {
        this.ml = ml;

        BigDecimal baseOunces = Converter.convertMlToOz(new BigDecimal(ml));
        oz = BottleQuantity.imperialValueOf(baseOunces.toPlainString());
	}

	public BottleQuantity getOz() {
		return oz;
	}

	/**
	 * The millilitre value is derived from the ounce quantity and truncated by intValue, so any
	 * fraction of a millilitre is dropped.
	 */
	public void setOz(BottleQuantity oz) {
        this.oz = oz;

        BigDecimal baseMl = oz.getQuantity();
        this.ml = Converter.convertToMl(baseMl).intValue();
    }

    /**
     * No conversion is done, so the caller must pass values that already match each other.
     */
    public void initializeQuantities(Integer ml, BottleQuantity oz) {
        this.ml = ml;
        this.oz = oz;
    }
	
	public BottleMeasurementType getBottleMeasurementType() {
		return bottleMeasurementType;
	}

	public void setBottleMeasurementType(BottleMeasurementType bottleMeasurementType) {
		this.bottleMeasurementType = bottleMeasurementType;
	}
	
	/**
	 * The measurement type is set first. A METRIC quantity is truncated to whole millilitres, so
	 * 120.7 becomes 120, and ounces are derived from that. Any other type is stored as oz, and
	 * millilitres are derived from it.
	 */
	public void setBottleQuantity(BottleQuantity bottleQuantity) {
        setBottleMeasurementType(bottleQuantity.getBottleMeasurementType());
        if (BottleMeasurementType.METRIC == bottleQuantity.getBottleMeasurementType()) {
            setMl(bottleQuantity.getQuantity().intValue());
        } else {
            setOz(bottleQuantity);
        }
    }
	
}
