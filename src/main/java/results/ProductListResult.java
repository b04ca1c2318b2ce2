package results;

import model.VipProductModel;

/**
 * A coin recharge package.
 */
public class ProductListResult extends VipProductModel {
}
