package com.obsavel.collagemaker.base;

/**
 *@Nameapp-fragment基类
 */
public abstract class BaseFragment extends androidx.fragment.app.Fragment {
}
