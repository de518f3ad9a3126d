package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.view.calendar.DayNum;

import java.util.List;

/**
 * Units of a campsite room left per day.
 */
public class CampPackageNumResponse extends AbstractResponse {

    private List<DayNum> dates;

    public List<DayNum> getDates() {
        return dates;
    }
}
