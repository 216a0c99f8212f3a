/*
 * Tracks fragments in a stack kept alongside a FragmentManager back stack, holding at most one
 * fragment per simple class name; each removal also pops one back-stack entry.
 */
package com.jaltelio.seat.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Iterator;
import java.util.Stack;

public class FragmentActivityStack {  
	  
    private Stack<Fragment> mActivityStack;  
    private  FragmentManager fm; 
    
    public FragmentActivityStack(FragmentManager fm2) {  
       this.fm =fm2;
    	mActivityStack = new Stack<Fragment>();  
    }  
    
    /**
     * Removes the given fragment wherever it sits but pops only the manager's top entry; returns
     * the fragment's simple class name, or null for a null argument.
     */
    public String popActivity(Fragment activity) {  
        String name = null;  
        if (activity != null) {  
        	mActivityStack.remove(activity);
        	fm.popBackStack();
            name = activity.getClass().getSimpleName();  
        }  
        return name;  
    }  
  
    public Fragment currentActivity() {  
        Fragment activity = null;  
        if (!mActivityStack.empty())  
           activity = mActivityStack.lastElement();  
        return activity;  
    }  
  
    /**
     * A second fragment of a class already in the stack is ignored, even if it is a different
     * instance.
     */
    public void pushActivity(Fragment activity) {  
        Iterator<Fragment> iterator = mActivityStack.iterator();  
        while (iterator.hasNext()) {  
        	Fragment ft =iterator.next();
            if (ft.getClass().getSimpleName()  
                    .equals(activity.getClass().getSimpleName())) {  
                return;  
            }  
        }  
        mActivityStack.add(activity);  
    }  
  
    /**
     * Pops from the top until the top fragment's simple name is cls plus Fragment or the stack is
     * empty; with cls Home, everything above HomeFragment is popped.
     */
    public void popAllActivityExceptOne(String cls) {  
        while (true) {  
        	Fragment activity = currentActivity();  
            if (activity == null) {  
                break;  
            }  
            if (activity.getClass().getSimpleName().equals(cls+"Fragment")) {  
                break;  
            }  
            popActivity(activity);  
        }  
    }  
    
    public boolean isEmpty(){
    	return mActivityStack.empty();
    }
    public int  getFragmentSize(){
    	return mActivityStack.size();
    }
}
