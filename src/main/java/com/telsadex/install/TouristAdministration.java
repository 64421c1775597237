package com.telsadex.install;

import com.telsadex.hexinlvxing.entity.PersonComplaintEntity;

/**
 * A tourism office (name, telephone, address) of the older complaint screen; the same thing as
 * the current PersonComplaintEntity.
 */
public class TouristAdministration extends PersonComplaintEntity {

    private static final long serialVersionUID = -2950135527146012279L;
}
