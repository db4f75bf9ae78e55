package com.lannorel.configurator.model;

/**
 * A product of a promotion together with the model modified by the promotion.
 */
public class PromoProduct extends PromoProductEntity {
	private Model model;

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}
}
