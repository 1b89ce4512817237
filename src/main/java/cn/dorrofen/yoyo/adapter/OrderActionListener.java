package cn.dorrofen.yoyo.adapter;

public interface OrderActionListener {
    public void onAction(int id, int position);
}
