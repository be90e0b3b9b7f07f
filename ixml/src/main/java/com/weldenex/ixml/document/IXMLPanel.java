/*
 * A JPanel that tracks its children in an IDContainer, so components can be found by string ID.
 * Every child added through any Container add method passes through addImpl and is registered as a
 * possible subcontainer. The ID-taking add overloads also record the ID, and remove(int) and
 * removeAll undo both registrations.
 */
package com.weldenex.ixml.document;

import com.weldenex.ixml.document.comp.base.IDContainer;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class IXMLPanel
    extends JPanel
    implements IDContainer.IIDContainer
{
    
    // FIELDS

    private final IDContainer mf_oIDContainer;


    // CONSTRUCTOR

    public IXMLPanel()
    {
        super();


        mf_oIDContainer = new IDContainer();

    }

    public IXMLPanel( LayoutManager p_oLayoutManager )
    {
        super( p_oLayoutManager );


        mf_oIDContainer = new IDContainer();

    }
    
    
    // METHODS

    public void add( Component p_oComponent, String p_strID )
    {
        add( p_oComponent, (Object) null, p_strID );
    }

    public void add( Component p_oComponent, Object p_oConstraints, String p_strID )
    {
        // An index of -1 appends the component at the end, as in Container.
        add( p_oComponent, p_oConstraints, -1, p_strID );
    }

    public void add( Component p_oComponent, Object p_oConstraints, int p_iIndex, String p_strID )
    {
        add( p_oComponent, p_oConstraints, p_iIndex );

        // The ID is recorded after the component has been added, and thus after addImpl registered
        // it as a subcontainer.
        mf_oIDContainer.addID( p_oComponent, p_strID );
    }

    @Override
    protected void addImpl( Component p_oComponent, Object p_oConstraints, int p_iIndex )
    {
        super.addImpl( p_oComponent, p_oConstraints, p_iIndex );

        mf_oIDContainer.addSubContainer( p_oComponent );
    }

    @Override
    public void remove( int p_iIndex )
    {
        // The component is fetched before removal, since afterwards the index no longer refers to
        // it; an invalid index fails here before anything changes.
        Component oComponent = getComponent( p_iIndex );

        super.remove( p_iIndex );

        mf_oIDContainer.removeID( oComponent );
        mf_oIDContainer.removeSubContainer( oComponent );
    }

    @Override
    public void removeAll()
    {
        // Container.removeAll does not go through remove(int), so the components are fetched
        // before removal and unregistered here.
        Component[] aoComponents = getComponents();

        super.removeAll();

        for ( Component oComponent : aoComponents )
        {
            mf_oIDContainer.removeID( oComponent );
            mf_oIDContainer.removeSubContainer( oComponent );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponentByID( String p_strID )
    {
        // Same as the two-argument form with the container flag set to false.
        return getComponentByID( p_strID, false );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponentByID( String p_strID, boolean p_bCanReturnComponentContainer )
    {
        return mf_oIDContainer.getComponentByID( p_strID, p_bCanReturnComponentContainer );
    }
    
}
