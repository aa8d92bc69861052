/*
 * Response model whose payload, as the MallBaseInfo type argument, is one list of strings called
 * unalloweds.
 */
package com.lannevel.ss.views.store.model;

import com.lannevel.ss.base.MallBaseInfo;

import java.util.List;

public class CheckAddressInfo extends MallBaseInfo<CheckAddressInfo.Unalloweds>{


    public class Unalloweds {
        private List<String> unalloweds;

        public List<String> getUnalloweds() {
            return unalloweds;
        }

        public void setUnalloweds(List<String> unalloweds) {
            this.unalloweds = unalloweds;
        }
    }

}
