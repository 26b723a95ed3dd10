/*
 * Holds one list entry with an id, a name and an integer order. All three are set at construction
 * and can be replaced through the setters.
 */
package com.lanrenia.entity;

public class CuisinesListEntity{

        private String id;
        private String name;
        private int typeOrder;

        /**
         * The third argument, named type, is stored as typeOrder. Because this constructor is
         * declared, Java provides no no-argument one.
         */
        public CuisinesListEntity(String id, String name,int type) {
            this.id = id;
            this.name = name;
            this.typeOrder = type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTypeOrder(int typeOrder) {
            this.typeOrder = typeOrder;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTypeOrder() {
            return typeOrder;
        }
}
