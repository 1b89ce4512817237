/*
 * Callback through which the order list row listeners report an action code and a row position.
 */
package cn.dorrofen.yoyo.adapter;

public interface OrderActionListener {
    public void onAction(int action, int position);
}
