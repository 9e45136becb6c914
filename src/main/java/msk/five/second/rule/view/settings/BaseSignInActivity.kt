/*
 * An abstract subclass of BaseActivity that adds no members of its own.
 */
package msk.five.second.rule.view.settings

import msk.five.second.rule.view.BaseActivity

abstract class BaseSignInActivity : BaseActivity()
