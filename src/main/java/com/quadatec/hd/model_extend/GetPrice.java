package com.quadatec.hd.model_extend;

/**
 * GetPrice
 */
public class GetPrice  {
    
    private String hls;
    private int price;
    
    /**
     * @return the hls
     */
    public String getHls() {
        return hls;
    }
    /**
     * @param hls the hls to set
     */
    public void setHls(String hls) {
        this.hls = hls;
    }
    /**
     * @return the price
     */
    public int getPrice() {
        return price;
    }
    /**
     * @param price the price to set
     */
    public void setPrice(int price) {
        this.price = price;
    }
    
    
}
