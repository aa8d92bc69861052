/*
 * Parsed tracking response with no logic of its own; acceptTime and acceptStation stay Strings as
 * received, and Express and Traces are inner classes tied to an ExpressInfo.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

/**
 * Parcel tracking answer: data.traces lists the stations, oldest first.
 */
public class ExpressInfo extends BaseInfo<ExpressInfo.Express> {

    public class Express {
        private List<Traces> traces;

        public List<Traces> getTraces() {
            return traces;
        }
    }

    public class Traces {
        private String acceptTime;
        private String acceptStation;

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getAcceptStation() {
            return acceptStation;
        }
    }
}
