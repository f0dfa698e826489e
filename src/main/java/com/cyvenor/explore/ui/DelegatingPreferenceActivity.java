package com.cyvenor.explore.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Routes views, menus, toolbar and lifecycle through an AppCompatDelegate, so a PreferenceActivity
 * can show AppCompat widgets and a Toolbar action bar.
 */
public abstract class DelegatingPreferenceActivity
  extends PreferenceActivity
{
  private AppCompatDelegate delegate;
  
  public ActionBar getSupportActionBar2()
  {
    return getDelegate().getSupportActionBar();
  }
  
  public MenuInflater getMenuInflater()
  {
    return getDelegate().getMenuInflater();
  }
  
  public void setContentView(int paramInt)
  {
    getDelegate().setContentView(paramInt);
  }
  
  public void setContentView(View paramView)
  {
    getDelegate().setContentView(paramView);
  }
  
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    getDelegate().setContentView(paramView, paramLayoutParams);
  }
  
  public void addContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    getDelegate().addContentView(paramView, paramLayoutParams);
  }
  
  /**
   * Each forwarded lifecycle hook calls super first and then the delegate.
   */
  protected void onPostResume()
  {
    super.onPostResume();
    getDelegate().onPostResume();
  }
  
  protected void onTitleChanged(CharSequence paramCharSequence, int paramInt)
  {
    super.onTitleChanged(paramCharSequence, paramInt);
    getDelegate().setTitle(paramCharSequence);
  }
  
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    getDelegate().onConfigurationChanged(paramConfiguration);
  }
  
  protected void onStop()
  {
    super.onStop();
    getDelegate().onStop();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    getDelegate().onDestroy();
  }
  
  public void invalidateOptionsMenu()
  {
    getDelegate().invalidateOptionsMenu();
  }
  
  /**
   * Created lazily, so every caller, including those running before onCreate, gets the same
   * delegate instance.
   */
  private AppCompatDelegate getDelegate()
  {
    if (this.delegate == null) {
      this.delegate = AppCompatDelegate.create(this, null);
    }
    return this.delegate;
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    // installViewFactory must precede super.onCreate. Otherwise AppCompat cannot swap in its
    // widget versions during inflation.
    getDelegate().installViewFactory();
    getDelegate().onCreate(paramBundle);
    super.onCreate(paramBundle);
  }
  
  protected void onPostCreate(Bundle paramBundle)
  {
    super.onPostCreate(paramBundle);
    getDelegate().onPostCreate(paramBundle);
  }
  
  public void setSupportActionBar2(Toolbar paramToolbar)
  {
    getDelegate().setSupportActionBar(paramToolbar);
  }
}
