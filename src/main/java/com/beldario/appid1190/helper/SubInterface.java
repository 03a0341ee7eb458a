package com.beldario.appid1190.helper;

public interface SubInterface {
    /**
     * Установить название в ActionBar (при версии android H)
     * Вызов предполагается в onCreate
     */
    public void setActionBarTitle();


    public void loadLeftMenu();
}
