/*
 * The two icon states animateIcon moves the drawer toggle between.
 */
package com.beldario.appid1190.map_module.easymap;

enum NavigationIcon {
    BURGER, ARROW
}
