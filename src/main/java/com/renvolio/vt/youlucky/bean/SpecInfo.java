/*
 * Describes one product specification: a tag giving the spec's id and name, and the list of values
 * that can be picked for it. getSpecStringValues flattens those values into plain strings, and the
 * toString methods give readable text dumps. SpecPriceInfo is nested inside the value class, so
 * each instance needs an enclosing SpecInfoTagContent.
 */
package com.renvolio.vt.youlucky.bean;

import java.util.ArrayList;
import java.util.List;

public class SpecInfo {

    private SpecInfoTag spec;

    private List<SpecInfoTagContent> specvalues;

    public SpecInfoTag getSpec() {
        return spec;
    }

    /**
     * Builds a new list on each call, copying specValue from every entry in order; for values with
     * specValue "Red" and "Blue" it returns ["Red", "Blue"]. An empty specvalues gives an empty
     * list, and a null one throws NullPointerException.
     */
    public List<String> getSpecStringValues() {
        List<String> values = new ArrayList<>();
        for (SpecInfoTagContent item : specvalues) {
            values.add(item.getSpecValue());
        }
        return values;
    }

    public List<SpecInfoTagContent> getSpecvalues() {
        return specvalues;
    }

    /**
     * A null spec or specvalues appears as the text null rather than throwing.
     */
    @Override
    public String toString() {
        return "SpecInfo{" +
                "spec=" + spec +
                ", specvalues=" + specvalues +
                '}';
    }

    public class SpecInfoTag {
        private String id;
        private String paraName;

        public String getId() {
            return id;
        }

        public String getParaName() {
            return paraName;
        }
    }

    public class SpecInfoTagContent {
        private String keyId;
        private String version;
        private String specId;
        private String specValue;
        /**
         * selected is kept as a string, not a boolean, so callers have to compare its text.
         */
        private String selected;

        public String getKeyId() {
            return keyId;
        }

        public String getSelected() {
            return selected;
        }

        public String getSpecId() {
            return specId;
        }

        public String getSpecValue() {
            return specValue;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "SpecInfoTagContent{" +
                    "keyId='" + keyId + '\'' +
                    ", version='" + version + '\'' +
                    ", specId='" + specId + '\'' +
                    ", specValue='" + specValue + '\'' +
                    ", selected='" + selected + '\'' +
                    '}';
        }

        public class SpecPriceInfo {
            private double price;
            /**
             * price and price0 are both doubles; nothing in this class relates one to the other.
             */
            private double price0;
            private int stock;
            private String skuid;


            public double getPrice() {
                return price;
            }

            public double getPrice0() {
                return price0;
            }

            public String getSkuid() {
                return skuid;
            }

            public int getStock() {
                return stock;
            }

            @Override
            public String toString() {
                return "SpecPriceInfo{" +
                        "price=" + price +
                        ", price0=" + price0 +
                        ", stock=" + stock +
                        ", skuid='" + skuid + '\'' +
                        '}';
            }
        }
    }
}
