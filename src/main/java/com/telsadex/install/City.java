package com.telsadex.install;

import com.telsadex.hexinlvxing.entity.CityEntity;

/**
 * A city (id and name) of the older screens; the same thing as the current CityEntity.
 */
public class City extends CityEntity {

    private static final long serialVersionUID = 4301276870519742655L;
}
